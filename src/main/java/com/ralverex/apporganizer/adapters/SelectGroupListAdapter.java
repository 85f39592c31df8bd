/*
 * Binds GroupInfo entries to picker rows that show each group's name and icon, and stores the
 * group id as the row view's tag. The list is kept as given and changed in place by add and
 * remove, under a lock shared by all instances of this class.
 */
package com.ralverex.apporganizer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int mId;
    private List<GroupInfo> mItems;
    private static Object mLocker;

    static {
        mLocker = new Object();
    }

    public SelectGroupListAdapter(final Activity context, final List<GroupInfo> items,
                                  final int id) {
        mItems = items;
        mId = id;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mItems.size();
    }

    /**
     * Narrows BaseAdapter's Object return type to GroupInfo, so callers need no cast.
     */
    public GroupInfo getItem(final int idx) {
        return mItems.get(idx);
    }

    public long getItemId(final int idx) {
        return idx;
    }

    /**
     * Returns the first group with the matching id, or null when none matches.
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


    public void add(GroupInfo groupInfo) {
        if (mItems != null) {
            synchronized (mLocker) {
                mItems.add(groupInfo);
            }
        }
    }

    /**
     * Removes only the first group with this id, and an unknown id leaves the list unchanged.
     * notifyDataSetChanged is not called here.
     */
    public void remove(int groupId) {
        synchronized (mLocker) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getId() == groupId) {
                    mItems.remove(i);
                    break;
                }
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
     * A recycled row is reused and a null entry returns a null view.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mId, null);
        }

        final GroupInfo groupInfo = getItem(position);
        if (groupInfo == null) {
            convertView = null;
        } else {
            final TextView app_title = (TextView) convertView.findViewById(R.id.app_title);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.group_icon);

            // Tagging the whole row lets any code holding the row view read the group id from it.
            convertView.setTag(groupInfo.getId());
            app_title.setText(groupInfo.getName());
            imageView.setImageResource(groupInfo.getIcon());
        }

        return convertView;
    }

}
