/*
 * Binds AppInfo entries to grid cells that show each app's title and installed icon. It falls back
 * to the platform's default activity icon when the package can't be found. Each cell view is
 * tagged with the package name, and its text view with the app id.
 */
package com.ralverex.apporganizer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.models.AppInfo;

import java.util.List;

public class ShortcutGridAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<AppInfo> mItems;
    private int mLayout;

    public ShortcutGridAdapter(Activity activity,
                               List<AppInfo> items, int layout) {
        mActivity = activity;
        mItems = items;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Every item reports id 0, so only the position tells items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, so its text, tags and icon are all set again below; a null
        // entry returns a null view.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null);
        }

        final AppInfo appInfo = getItem(position);
        if (appInfo == null) {
            convertView = null;
        } else {
            TextView icon_text = (TextView) convertView.findViewById(R.id.icon_text);
            ImageView icon_image = (ImageView) convertView.findViewById(R.id.icon_image);

            icon_text.setText(appInfo.getTitle());
            // Setting the tags on every bind keeps a recycled cell from holding the previous app's
            // id or package name.
            icon_text.setTag(appInfo.getId());

            // If the package can't be found, the default icon shows.
            try {
                Drawable appIcon = mActivity.getPackageManager()
                        .getApplicationIcon(appInfo.getPackageName());
                icon_image.setImageDrawable(appIcon);
            } catch (PackageManager.NameNotFoundException e) {
                icon_image.setImageDrawable(mActivity.getPackageManager().getDefaultActivityIcon());
            }

            convertView.setTag(appInfo.getPackageName());
        }
        return convertView;
    }

}
