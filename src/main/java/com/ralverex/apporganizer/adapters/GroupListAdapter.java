/*
 * Binds a list of GroupInfo entries to rows that show each group's name, icon and a checkbox
 * reflecting its selected flag. The list passed in is kept and changed in place by add and sort,
 * under a lock shared by all instances of this class; getView only reads entries. Selection state
 * lives on the GroupInfo objects, and the checkbox here only displays it.
 */
package com.ralverex.apporganizer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int mId;
    private List<GroupInfo> mItems;
    private static Object mLocker;

    static {
        mLocker = new Object();
    }

    public GroupListAdapter(Context context, List<GroupInfo> items, int id) {
        mItems = items;
        mId = id;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts groups whose isSelected flag is set; an empty list gives 0.
     */
    public int getSelectedGroupsCount() {
        int counter = 0;
        int total = getCount();
        for (int idx = 0; idx < total; idx++) {
            if (((GroupInfo)getItem(idx)).isSelected())
                counter++;
        }
        return counter;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(final int idx) {
        return mItems.get(idx);
    }

    /**
     * The row position is used as the item id.
     */
    public long getItemId(final int idx) {
        return idx;
    }

    /**
     * Returns the first group with a matching id, or null when there is none.
     */
    public GroupInfo getById(final int groupId) {
        synchronized (mLocker) {
            for (final GroupInfo group : mItems) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
            return null;
        }
    }

    /**
     * True only when a's name sorts strictly after b's, ignoring case, so equal names keep their
     * order.
     */
    private boolean compare(final GroupInfo a, final GroupInfo b) {
        final int result = a.getName().compareToIgnoreCase(b.getName());
        return result > 0;
    }

    /**
     * Bubble sort, ascending by name and ignoring case. For example, [beta, Alpha] becomes [Alpha,
     * beta] on the first pass.
     */
    public void sort() {
        synchronized (mLocker) {
            /* Just sort items array */
            for (int left = 0; left < mItems.size(); ++left) {
                for (int right = mItems.size() - 2; right >= left; --right) {
                    if (compare(mItems.get(right), mItems.get(right + 1))) {
                        swap(mItems, right, right + 1);
                    }
                }
            }
        }
    }

    private void swap(final List<GroupInfo> items, final int left, final int right) {
        final GroupInfo buf = items.get(left);
        items.set(left, items.get(right));
        items.set(right, buf);
    }

    /**
     * Does nothing when the list is null; otherwise appends without sorting.
     */
    public void add(GroupInfo groupInfo) {
        if (mItems != null) {
            synchronized (mLocker) {
                mItems.add(groupInfo);
            }
        }
    }

    /**
     * Returns a new list with the same GroupInfo objects, or null when the adapter's list is null.
     */
    public List<GroupInfo> copyBindedGroupList() {
        ArrayList<GroupInfo> result = null;
        if (mItems != null) {
            synchronized (mLocker) {
                result = new ArrayList<GroupInfo>();
                result.addAll(mItems);
            }
        }
        return result;
    }

    /**
     * Recycled views are reused, so the name, icon and checked state are all set on every call; a
     * null entry returns a null view.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mId, null);
        }

        final GroupInfo groupInfo = (GroupInfo)getItem(position);
        if (groupInfo == null) {
            convertView = null;
        } else {
            final TextView app_title = (TextView) convertView.findViewById(R.id.app_title);
            final ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.group_icon);
            final CheckBox checkBox = (CheckBox) convertView
                    .findViewById(R.id.select);

            app_title.setText(groupInfo.getName());
            // getIcon supplies a drawable resource id, which is why setImageResource is used.
            imageView.setImageResource(groupInfo.getIcon());
            checkBox.setChecked(groupInfo.isSelected());
        }

        return convertView;
    }

}
