/*
 * Keeps the app organizer's data in one private SQLite database with three tables: apps, groups,
 * and link rows that place an app in a group. The constructor creates any missing tables and
 * closes the connection. After that, every public method reopens the shared db field if it is
 * closed, does one query or write, and closes it again before returning, so no connection stays
 * open between calls. Reads map cursor columns by position, so they rely on the column order in
 * IDBConstants. The first time getAllGroup finds no groups, it fills in a default set of groups
 * and links any of their usual apps that are installed.
 */
package com.ralverex.apporganizer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralverex.apporganizer.AppManager;
import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.models.AppInfo;
import com.ralverex.apporganizer.models.GroupAppInfo;
import com.ralverex.apporganizer.models.GroupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	/**
	 * Set again from the context each time a DBHelper is built, so it holds the file location of
	 * the most recently constructed helper's database.
	 */
	public static File databasePath = null;

	private SQLiteDatabase db = null;
	private Context context = null;
	
	/**
	 * The constructor leaves db closed, which is why each method below checks isOpen and reopens
	 * it before use.
	 */
	public DBHelper(Context context) {
		// open takes the parameter rather than the field, so it works before this.context is
		// assigned on the next line.
		open(context);
		
		this.context = context;
		
		databasePath = context.getDatabasePath(IDBConstants.DATABASE_NAME);
		
		// All three statements use IF NOT EXISTS, so building a helper again keeps the tables and
		// rows that are already there.
		db.execSQL(IDBConstants.CREATE_APPS_TABLE);
		db.execSQL(IDBConstants.CREATE_GROUPS_TABLE);
		db.execSQL(IDBConstants.CREATE_GROUP_APPS_TABLE);
		db.close();
	}

	private void open(Context context) {
		db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
				Context.MODE_PRIVATE, null);
	}

	/**
	 * Returns the new row ID, cast from long to int, or -1 when SQLite rejects the insert.
	 */
	public int insertApp(String title, String titleWithVersion, String packageName, String packageVersion) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		ContentValues initialValues = new ContentValues();

		// A null ID lets SQLite give the INTEGER PRIMARY KEY column the next rowid.
		initialValues.putNull(IDBConstants.ID_COLUMN);
		initialValues.put(IDBConstants.TITLE, title);
		initialValues.put(IDBConstants.TITLE_WITH_VERSION, titleWithVersion);
		initialValues.put(IDBConstants.PACKAGE_NAME, packageName);
		initialValues.put(IDBConstants.PACKAGE_VERSION, packageVersion);
		// New apps always start unstarred. updateApp is the only place star is set to anything
		// else.
		initialValues.put(IDBConstants.STAR, 0);

		int id = (int) db.insert(IDBConstants.APPS_TABLE, null, initialValues);		
		db.close();
		
		return id;
	}

	/**
	 * Overwrites every column except ID for the matching row. A non-matching appId changes
	 * nothing.
	 */
	public void updateApp(int appId, String title, String titleWithVersion, String packageName, String packageVersion, int star) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		ContentValues initialValues = new ContentValues();

		initialValues.put(IDBConstants.TITLE, title);
		initialValues.put(IDBConstants.TITLE_WITH_VERSION, titleWithVersion);
		initialValues.put(IDBConstants.PACKAGE_NAME, packageName);
		initialValues.put(IDBConstants.PACKAGE_VERSION, packageVersion);
		initialValues.put(IDBConstants.STAR, star);
		
		db.update(IDBConstants.APPS_TABLE, initialValues, IDBConstants.ID_COLUMN
				+ "=" + appId, null);
		
		db.close();
	}

	/**
	 * Only the app row is removed. Link rows that point at this appId stay until
	 * deleteGroupAppsByAppId is called.
	 */
	public void deleteApp(int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		db.delete(IDBConstants.APPS_TABLE, IDBConstants.ID_COLUMN
				+ "=" + appId, null);
		
		db.close();
	}

	/**
	 * Returns null when no row matches. ID is the primary key, so the loop sees at most one row.
	 */
	public AppInfo getApp(int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.APPS_TABLE
				+ " WHERE " + IDBConstants.ID_COLUMN + "=" + appId;

		Cursor cursor = db.rawQuery(query, null);

		AppInfo appInfo = null;
		while (cursor.moveToNext()) {
			// Indexes 0 to 5 follow the column order of CREATE_APPS_TABLE: ID, title,
			// titleWithVersion, packageName, packageVersion, star.
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			String titleWithVersion = cursor.getString(2);
			String packageName = cursor.getString(3);
			String packageVersion = cursor.getString(4);
			int star = cursor.getInt(5);
			appInfo = new AppInfo(id, title, titleWithVersion, packageName, packageVersion, star);
		}
		
		cursor.close();
		db.close();

		return appInfo;
	}

	/**
	 * packageName has no unique constraint, so if several rows share it, the loop keeps the last
	 * row the cursor returns.
	 */
	public AppInfo getAppByPackageName(String packageName) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.APPS_TABLE
				+ " WHERE " + IDBConstants.PACKAGE_NAME + "=?";

		// The name is passed as a bound argument. A null name becomes the text "null" through
		// String.valueOf, so it only matches rows that store that literal text.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(packageName) });

		AppInfo appInfo = null;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			String titleWithVersion = cursor.getString(2);
			String pname = cursor.getString(3);
			String packageVersion = cursor.getString(4);
			int star = cursor.getInt(5);
			appInfo = new AppInfo(id, title, titleWithVersion, pname, packageVersion, star);
		}
		
		cursor.close();
		db.close();

		return appInfo;
	}

	/**
	 * Returns an empty list when the table is empty, never null. Rows come sorted by title.
	 */
	public List<AppInfo> getAllApp() {
		List<AppInfo> appList = new ArrayList<AppInfo>();
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.APPS_TABLE + " ORDER BY " + IDBConstants.TITLE;

		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			String titleWithVersion = cursor.getString(2);
			String packageName = cursor.getString(3);
			String packageVersion = cursor.getString(4);
			int star = cursor.getInt(5);
			AppInfo appInfo = new AppInfo(id, title, titleWithVersion, packageName, packageVersion, star);
			appList.add(appInfo);
		}
		
		cursor.close();
		db.close();

		return appList;
	}

	/**
	 * Reads every group sorted by title. When there are none, it seeds the defaults and calls
	 * itself once more, and that second call returns the seeded groups.
	 */
	public List<GroupInfo> getAllGroup() {
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.GROUPS_TABLE + " ORDER BY " + IDBConstants.TITLE;

		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			int icon = cursor.getInt(2);
			int star = cursor.getInt(3);
			GroupInfo groupInfo = new GroupInfo(id, title, icon, star);
			list.add(groupInfo);
		}
		
		cursor.close();
		db.close();

		// insertDefaultGroups always inserts seven groups, so the recursive call finds rows and
		// does not seed again.
		if (list.size() == 0) {
			insertDefaultGroups();
			list = getAllGroup();
		}
		
		return list;
	}
	
	/**
	 * Icons are stored as drawable resource IDs. Games, Social and Weather are created with no
	 * apps. The other groups link only those listed packages that insertDefaultApp finds.
	 */
	private void insertDefaultGroups() {
		int groupId = insertGroup("Android", R.drawable.android_sm);
		insertDefaultApp(groupId, "com.android.alarmclock");
		insertDefaultApp(groupId, "com.android.calendar");
		insertDefaultApp(groupId, "com.android.vending");
		insertDefaultApp(groupId, "com.android.settings");
		insertDefaultApp(groupId, "com.android.contacts");
		insertDefaultApp(groupId, "com.android.mms");
		insertDefaultApp(groupId, "com.android.calculator2");

		insertGroup("Games", R.drawable.games_sm);

		groupId = insertGroup("Multimedia", R.drawable.multimedia_sm);
		insertDefaultApp(groupId, "com.android.music");
		insertDefaultApp(groupId, "com.android.camera");

		groupId = insertGroup("Tools", R.drawable.tools_sm);
		insertDefaultApp(groupId, "com.creativeappsgroup.apporganizer");

		groupId = insertGroup("Internet", R.drawable.internet_sm);
		insertDefaultApp(groupId, "com.android.browser");
		insertDefaultApp(groupId, "com.google.android.talk");
		insertDefaultApp(groupId, "com.google.android.apps.maps");
		insertDefaultApp(groupId, "com.google.android.youtube");
		insertDefaultApp(groupId, "com.google.android.gm");
		insertDefaultApp(groupId, "com.android.email");

		insertGroup("Social", R.drawable.social_sm);
		insertGroup("Weather", R.drawable.weather_sm);
	}

	/**
	 * Packages that AppManager.getAppInfo returns null for are skipped. When the package already
	 * has an app row, that row's ID is reused instead of inserting a duplicate app. A link row is
	 * still added, so calling this twice for the same group and package creates two links.
	 */
	private void insertDefaultApp(int groupId, String packageName) {
		AppInfo appInfo = AppManager.getAppInfo(context, packageName);
		if (appInfo != null) {
			int appId;
			AppInfo storedApp = getAppByPackageName(packageName);
			if (storedApp == null) {
				appId = insertApp(appInfo.getTitle(), appInfo.getTitleWithVersion(), appInfo.getPackageName(), appInfo.getVersionName());
			} else {
				appId = storedApp.getId();
			}
			insertGroupApp(groupId, appId);
		}
	}
	
	/**
	 * Returns null for an unknown ID. Indexes 0 to 3 follow CREATE_GROUPS_TABLE: ID, title, icon,
	 * star.
	 */
	public GroupInfo getGroup(int groupId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.GROUPS_TABLE + " WHERE " +
				IDBConstants.ID_COLUMN + "=" + groupId;

		Cursor cursor = db.rawQuery(query, null);

		GroupInfo groupInfo = null;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			int icon = cursor.getInt(2);
			int star = cursor.getInt(3);
			groupInfo = new GroupInfo(id, title, icon, star);
		}
		
		cursor.close();
		db.close();

		return groupInfo;
	}

	/**
	 * Works like insertApp: the ID is auto-assigned, star starts at 0, and the result is the new
	 * ID or -1.
	 */
	public int insertGroup(String title, int icon) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		ContentValues initialValues = new ContentValues();

		initialValues.putNull(IDBConstants.ID_COLUMN);
		initialValues.put(IDBConstants.TITLE, title);
		initialValues.put(IDBConstants.ICON, icon);
		initialValues.put(IDBConstants.STAR, 0);

		int id = (int) db.insert(IDBConstants.GROUPS_TABLE, null, initialValues);		
		db.close();
		
		return id;
	}

	public void updateGroup(int groupId, String title, int icon, int star) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(IDBConstants.TITLE, title);
		initialValues.put(IDBConstants.ICON, icon);
		initialValues.put(IDBConstants.STAR, star);

		db.update(IDBConstants.GROUPS_TABLE, initialValues, IDBConstants.ID_COLUMN
				+ "=" + groupId, null);
		
		db.close();
	}

	/**
	 * Removes only the group row. Its links remain unless deleteGroupAppsByGroupId is also called.
	 */
	public void deleteGroup(int groupId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		db.delete(IDBConstants.GROUPS_TABLE, IDBConstants.ID_COLUMN
				+ "=" + groupId, null);
		
		db.close();
	}

	/**
	 * Nothing here stops duplicates: each call adds a new link row, even for a pair that is
	 * already linked.
	 */
	public int insertGroupApp(int groupId, int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		ContentValues initialValues = new ContentValues();

		initialValues.putNull(IDBConstants.ID_COLUMN);
		initialValues.put(IDBConstants.GROUP_ID, groupId);
		initialValues.put(IDBConstants.APP_ID, appId);

		int id = (int) db.insert(IDBConstants.GROUP_APPS_TABLE, null, initialValues);		
		db.close();
		
		return id;
	}

	/**
	 * Returns null when the pair is not linked. If duplicate links exist, the last one the cursor
	 * returns is kept.
	 */
	public GroupAppInfo getGroupApp(int groupId, int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT * FROM " + IDBConstants.GROUP_APPS_TABLE
				+ " WHERE " + IDBConstants.GROUP_ID + "=" + groupId + " AND " + IDBConstants.APP_ID + "=" + appId;

		Cursor cursor = db.rawQuery(query, null);

		GroupAppInfo groupApp = null;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			int rowGroupId = cursor.getInt(1);
			int rowAppId = cursor.getInt(2);
			groupApp = new GroupAppInfo(id, rowGroupId, rowAppId);
		}
		
		cursor.close();
		db.close();

		return groupApp;
	}

	/**
	 * A.* returns only the apps columns in table order, so the same indexes 0 to 5 as getApp
	 * apply. Starred apps come first, then titles in order. For example, a star-1 app titled "Zed"
	 * is listed before a star-0 app titled "Alpha".
	 */
	public List<AppInfo> getAllGroupApps(int groupId) {
		List<AppInfo> appList = new ArrayList<AppInfo>();
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT A.* FROM " + IDBConstants.GROUP_APPS_TABLE + " GA, " + IDBConstants.APPS_TABLE +
				" A WHERE GA." + IDBConstants.APP_ID + " = A." + IDBConstants.ID_COLUMN
				+ " AND GA." + IDBConstants.GROUP_ID + "=" + groupId
				+ " ORDER BY A." + IDBConstants.STAR + " DESC, A." + IDBConstants.TITLE;

		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String title = cursor.getString(1);
			String titleWithVersion = cursor.getString(2);
			String packageName = cursor.getString(3);
			String packageVersion = cursor.getString(4);
			int star = cursor.getInt(5);
			AppInfo appInfo = new AppInfo(id, title, titleWithVersion, packageName, packageVersion, star);
			appList.add(appInfo);
		}
		
		cursor.close();
		db.close();

		return appList;
	}

	/**
	 * Deletes every link row for this group and app pair, including any duplicates.
	 */
	public void deleteGroupApp(int groupId, int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		db.delete(IDBConstants.GROUP_APPS_TABLE, IDBConstants.APP_ID
				+ "=" + appId + " AND " + IDBConstants.GROUP_ID + "=" + groupId, null);
		
		db.close();
	}

	public void deleteGroupAppsByAppId(int appId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		db.delete(IDBConstants.GROUP_APPS_TABLE, IDBConstants.APP_ID
				+ "=" + appId, null);
		
		db.close();
	}

	public void deleteGroupAppsByGroupId(int groupId) {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		db.delete(IDBConstants.GROUP_APPS_TABLE, IDBConstants.GROUP_ID
				+ "=" + groupId, null);
		
		db.close();
	}

	/**
	 * Joins the app's group IDs with commas and no spaces, for example "2,5" for groups 2 and 5.
	 * Returns an empty string when the app is in no group. There is no ORDER BY, so the order of
	 * the IDs is whatever SQLite returns.
	 */
	public String getAllGroupIdsByAppId(int appId) {
		String groupIds = "";
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME,
					Context.MODE_PRIVATE, null);			
		}
		
		String query = "SELECT " + IDBConstants.GROUP_ID + " FROM " + IDBConstants.GROUP_APPS_TABLE +
				" WHERE " + IDBConstants.APP_ID + "=" + appId;

		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			int groupId = cursor.getInt(0);
			// The first ID starts the string, and each later ID is prefixed with a comma, so the
			// result never has a leading or trailing comma.
			if (groupIds.equals("")) {
				groupIds = groupId + "";
			} else {
				groupIds = groupIds + "," + groupId;
			}
		}
		
		cursor.close();
		db.close();

		return groupIds;
	}
}
