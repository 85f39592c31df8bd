/*
 * Gathers static helpers shared by the activities: free and total space on the data partition,
 * size and date text, starting or uninstalling another package, launcher shortcuts that open a
 * group, and sizing a ListView to fit all its rows. Nothing is kept between calls. Sizes come out
 * as a value with one decimal place plus a unit. addShortcut goes through getGroupIcon to swap a
 * small icon for its full-size drawable.
 */
package com.ralverex.apporganizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralverex.apporganizer.activities.GroupShortcutGridActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils 
{
	/**
	 * Multiplies block size by free block count on the data directory's file system, in long
	 * arithmetic, giving free bytes. The Context argument is not read.
	 */
	public static long getAvailPhoneStorageSize(Context ctx)
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	
	/**
	 * Same as the free-space method but counts every block, giving the partition's total size in
	 * bytes.
	 */
	public static long getTotalPhoneStorageSize(Context ctx)
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}
	
	/**
	 * Picks the largest unit the size reaches, powers of 1024, and formats to one decimal.
	 * Example: 1536 gives 1.5 and "1.5KB"; 1048575 gives 1023.999… which rounds to "1024.0KB",
	 * because the unit is chosen before rounding.
	 */
	public static String formatSize(long size)
	{
		if(size >= 1073741824)
		{
			return formatDecimal((double)size/1073741824, 1) + "GB";
		}
		else if(size >= 1048576)
		{
			return formatDecimal((double)size/1048576, 1) + "MB";
		}
		else if(size >= 1024)
		{
			return formatDecimal((double)size/1024, 1) + "KB";
		}
		else
		{
			// Under 1024 bytes, including zero and negatives, the value still gets one decimal,
			// e.g. 500 gives "500.0B".
			return formatDecimal((double)size, 1) + "B";
		}
	}
	
	public static String formatDecimal(double value, int scale)
	{
		// A BigDecimal built from a double holds its exact binary value, so a true half tie is
		// rare and most values just round to the nearest step.
		BigDecimal bValue = new BigDecimal(value);
		return bValue.setScale(scale, BigDecimal.ROUND_HALF_DOWN).toString();
	}
	/**
	 * Formats epoch milliseconds as year-month-day in the device's default time zone; a new
	 * formatter is made on each call.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate( long date )
	{
		Date dt = new Date(date);
		SimpleDateFormat d= new SimpleDateFormat("yyyy-MM-dd");
		return d.format(dt);
	}
	
	public static void uninstallPackage(Context ctx, String packageName)
	{
	     // The "package:" URI names the app that the system uninstall screen should offer to
	     // remove.
	     Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		 // Callers pass an application context, and starting an activity from a non-activity
		 // context needs a new task.
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 ctx.startActivity(intent);
	}
	
	public static void launchPackage(Context ctx, String packageName)
	{
		// Null when the package has no launchable entry; then nothing starts and no error is
		// shown.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) ctx.startActivity(intent);
	}
	
	/**
	 * Gives the list a fixed height equal to all its rows plus dividers, so it shows every row
	 * without scrolling inside itself. Does nothing when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null)
	    {
	        return;
	    }

	    int totalHeight = 0;
	    // Rows get at most the list's current width, so if the list has not been laid out yet its
	    // width is 0 and rows are measured that narrow.
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
	    for (int i = 0; i < listAdapter.getCount(); i++)
	    {
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Dividers sit only between rows, hence count minus one. Example: 3 rows of 50px with 2px
	    // dividers give 150 + 4 = 154; an empty adapter gives 0.
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}
	
	/**
	 * Asks the launcher to add a home-screen shortcut that opens GroupShortcutGridActivity with
	 * the group's id in the "groupId" extra.
	 */
	public static void addShortcut(Context ctx, String shortcutName, int shortcutIcon, int groupId)
	{
	    Intent shortcutIntent = new Intent(ctx, GroupShortcutGridActivity.class);
	    shortcutIntent.setAction(Intent.ACTION_MAIN);
	    shortcutIntent.putExtra("groupId", groupId);

	    Intent addIntent = new Intent();
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
	    // The stored icon is the small variant, so it is swapped for the full-size drawable before
	    // being attached.
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, getGroupIcon(shortcutIcon)));
	    // Sent as a broadcast, so the result depends on whether the launcher handles this action.
	    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

	    ctx.sendBroadcast(addIntent);
	}
	
	/**
	 * Maps each small icon to its full-size drawable. Any id not listed is returned as it is.
	 */
	private static int getGroupIcon(int smallIcon)
	{
		int icon = smallIcon;
		switch (smallIcon) 
		{
		case R.drawable.trash_sm :
			icon = R.drawable.trash;
			break;
		case R.drawable.android_sm :
			icon = R.drawable.android;
			break;
		case R.drawable.folder_sm :
			icon = R.drawable.folder;
			break;
		case R.drawable.food1_sm :
			icon = R.drawable.food1;
			break;
		case R.drawable.food2_sm :
			icon = R.drawable.food2;
			break;
		case R.drawable.games_sm :
			icon = R.drawable.games;
			break;
		case R.drawable.internet_sm :
			icon = R.drawable.internet;
			break;
		case R.drawable.multimedia_sm :
			icon = R.drawable.multimedia;
			break;
		case R.drawable.security_sm :
			icon = R.drawable.security;
			break;
		case R.drawable.social_sm :
			icon = R.drawable.social;
			break;
		case R.drawable.sport1_sm :
			icon = R.drawable.sport1;
			break;
		case R.drawable.sport2_sm :
			icon = R.drawable.sport2;
			break;
		case R.drawable.time_sm :
			icon = R.drawable.time;
			break;
		case R.drawable.tools_sm :
			icon = R.drawable.tools;
			break;
		case R.drawable.weather_sm :
			icon = R.drawable.weather;
			break;
		default:
			break;
		}
		return icon;
	}
}
