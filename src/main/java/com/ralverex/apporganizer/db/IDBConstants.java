/*
 * Holds the database name, the table and column names, and the CREATE statements that DBHelper
 * runs. The column order in each CREATE statement is also the cursor index order that DBHelper's
 * reads rely on.
 */
package com.ralverex.apporganizer.db;

public class IDBConstants {
	public static final String DATABASE_NAME = "APP_ORGANIZER_DATABASE";
	public static final String APPS_TABLE = "APPS_TABLE";
	public static final String GROUPS_TABLE = "GROUPS_TABLE";
	public static final String GROUP_APPS_TABLE = "GROUP_APPS_TABLE";
	public static final String ID_COLUMN = "ID";
	public static final String TITLE = "title";
	public static final String TITLE_WITH_VERSION = "titleWithVersion";
	public static final String PACKAGE_NAME = "packageName";
	public static final String ICON = "icon";
	public static final String APP_ID = "appId";
	public static final String GROUP_ID = "groupId";
	public static final String STAR = "star";
	public static final String PACKAGE_VERSION = "packageVersion";

	/**
	 * ID is declared INTEGER PRIMARY KEY, so it aliases the SQLite rowid and a null ID on insert
	 * gets a fresh value.
	 */
	public static String CREATE_APPS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ APPS_TABLE
			+ "( "
			+ ID_COLUMN + " INTEGER PRIMARY KEY,"
			+ TITLE + " TEXT,"
			+ TITLE_WITH_VERSION + " TEXT,"
			+ PACKAGE_NAME + " TEXT,"
			+ PACKAGE_VERSION + " TEXT,"
			+ STAR + " INTEGER"
			+ ")";
	
	/**
	 * The icon column holds an Android drawable resource ID, as passed to insertGroup.
	 */
	public static String CREATE_GROUPS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GROUPS_TABLE
			+ "( "
			+ ID_COLUMN + " INTEGER PRIMARY KEY,"
			+ TITLE + " TEXT,"
			+ ICON + " INTEGER,"
			+ STAR + " INTEGER"
			+ ")";
	
	/**
	 * groupId and appId have no foreign-key or unique constraints. Removing orphaned or duplicate
	 * links is left to DBHelper's delete methods.
	 */
	public static String CREATE_GROUP_APPS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GROUP_APPS_TABLE
			+ "( "
			+ ID_COLUMN + " INTEGER PRIMARY KEY,"
			+ GROUP_ID + " INTEGER,"
			+ APP_ID + " INTEGER"
			+ ")";
}
