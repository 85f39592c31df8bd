/*
 * Binds a group's AppInfo list to ListView rows that show each app's title with version, its
 * installed icon, a star toggle and a remove button. The adapter keeps the list it was given and
 * changes it in place through add, remove and sort, under a lock shared by every instance of the
 * class. A star click updates the entry, writes it through DBHelper and calls
 * notifyDataSetChanged. A confirmed removal deletes the app's link to mGroupId, drops the entry,
 * redraws the rows and passes mListView to Utils.setListViewHeightBasedOnChildren.
 */
package com.ralverex.apporganizer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.Utils;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAppsListAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private int mId;
    private List<AppInfo> mItems;
    /**
     * Static, so this one lock is shared by all instances of this adapter, not just this one.
     */
    private static Object mLocker;
    private DBHelper dbHelper;
    /**
     * Group whose membership row is deleted when an app is removed from this list.
     */
    private int mGroupId;
    private ListView mListView;

    static {
        mLocker = new Object();
    }

    /**
     * Keeps a reference to the given list rather than a copy, so add, remove and sort also change
     * the caller's list.
     */
    public GroupAppsListAdapter(final Activity context, DBHelper dbHelper, final List<AppInfo> items,
                                final int id, final int groupId, ListView listView) {
        this.dbHelper = dbHelper;
        mContext = context;
        mItems = items;
        mId = id;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupId = groupId;
        mListView = listView;
    }

    /**
     * Walks every position and counts the entries whose isSelected flag is set; an empty list
     * gives 0.
     */
    public int getSelectedAppsCount() {
        int counter = 0;
        int total = getCount();
        for (int idx = 0; idx < total; idx++) {
            if (((AppInfo)getItem(idx)).isSelected())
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

    public long getItemId(final int idx) {
        return idx;
    }

    /**
     * Linear search under the lock; returns the first app whose id matches, or null when none
     * does.
     */
    public AppInfo getAppById(final int appId) {
        synchronized (mLocker) {
            for (final AppInfo app : mItems) {
                if (app.getId() == appId) {
                    return app;
                }
            }
            return null;
        }
    }

    /**
     * True only when a's title sorts strictly after b's, ignoring case, so equal titles are never
     * swapped and their order is kept.
     */
    private boolean compare(final AppInfo a, final AppInfo b) {
        final int result = a.getTitle().compareToIgnoreCase(b.getTitle());
        return result > 0;
    }

    /**
     * Bubble sort into ascending title order: each pass walks from the end down to left, swapping
     * neighbours that are out of order. For example, [c, B, a] becomes [a, c, B] after the first
     * pass and [a, B, c] after the second. Lists of 0 or 1 items are left as they are, because the
     * inner loop starts below left.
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

    private void swap(final List<AppInfo> items, final int left, final int right) {
        final AppInfo buf = items.get(left);
        items.set(left, items.get(right));
        items.set(right, buf);
    }

    /**
     * Does nothing when the list is null; otherwise appends to the end without re-sorting.
     */
    public void add(AppInfo appInfo) {
        if (mItems != null) {
            synchronized (mLocker) {
                mItems.add(appInfo);
            }
        }
    }

    /**
     * Removes only the first entry with this id, and an unknown id leaves the list unchanged. This
     * method neither touches the database nor calls notifyDataSetChanged.
     */
    public void remove(int appId) {
        synchronized (mLocker) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getId() == appId) {
                    mItems.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns a new list holding the same AppInfo objects, so later adds or removes on the
     * adapter's list don't change its length or order; returns null when the adapter's list is
     * null.
     */
    public List<AppInfo> copyBindedAppList() {
        ArrayList<AppInfo> result = null;
        if (mItems != null) {
            synchronized (mLocker) {
                result = new ArrayList<AppInfo>();
                result.addAll(mItems);
            }
        }
        return result;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused as they are and only a null convertView is inflated, so
        // every field below is set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(mId, null);
        }

        final AppInfo appInfo = (AppInfo)getItem(position);
        if (appInfo == null) {
            convertView = null;
        } else {
            final TextView app_title = (TextView) convertView.findViewById(R.id.app_title);
            final ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.app_icon);
            final ImageView starImageView = (ImageView) convertView
                    .findViewById(R.id.star_icon);
            final ImageView remove_icon = (ImageView) convertView
                    .findViewById(R.id.remove_icon);

            app_title.setText(appInfo.getTitleWithVersion());
            app_title.setTag(appInfo.getPackageName());

            // If the package can't be found, the error is logged and the default icon shows.
            try {
                Drawable appIcon = mContext.getPackageManager()
                        .getApplicationIcon(appInfo.getPackageName());
                imageView.setImageDrawable(appIcon);
            } catch (PackageManager.NameNotFoundException e) {
                imageView.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
                Log.e("ERROR", e.getMessage(), e);
            }

            if (appInfo.isStar()) {
                starImageView.setImageResource(R.drawable.star_selected);
            } else {
                starImageView.setImageResource(R.drawable.star_unselected);
            }

            // The star icon's tag carries the app id. Both click handlers below read it when
            // clicked, so they act on whichever app this recycled row was bound to last.
            starImageView.setTag(appInfo.getId());
            starImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Looks the app up again by id, so an id no longer in the list is skipped by
                    // the null check.
                    int appId = Integer.parseInt(v.getTag().toString());
                    AppInfo appInfo = getAppById(appId);
                    if (appInfo != null) {
                        if (appInfo.isStar()) {
                            appInfo.setStar(0);
                            starImageView.setImageResource(R.drawable.star_unselected);
                        } else {
                            appInfo.setStar(1);
                            starImageView.setImageResource(R.drawable.star_selected);
                        }
                        // Saves every stored field, not just the star, from the in-memory values.
                        dbHelper.updateApp(appInfo.getId(), appInfo.getTitle(),
                                appInfo.getTitleWithVersion(), appInfo.getPackageName(),
                                appInfo.getVersionName(), appInfo.getStar());

                        GroupAppsListAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            // setCancelable(false) keeps the dialog open on back or an outside touch, so only Yes
            // or Cancel closes it.
            remove_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Remove app from group?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The database link is deleted before the entry leaves the
                                    // list. The rows are then redrawn and the list view is passed
                                    // on for the shorter list.
                                    int appId = Integer.parseInt(starImageView.getTag().toString());
                                    dbHelper.deleteGroupApp(mGroupId, appId);
                                    remove(appId);
                                    GroupAppsListAdapter.this.notifyDataSetChanged();
                                    Utils.setListViewHeightBasedOnChildren(mListView);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
        }

        return convertView;
    }

}
