/*
 * Holds app-wide constants: store flags, a preference key, store links built from the package
 * name, dialog tags and intent extra keys.
 */
package com.ralverex.apporganizer;

public class IConstants {
    
    /**
     * Compile-time store flags, of which only FROM_GOOGLEPLAY is true.
     */
    public static final boolean FROM_GOOGLEPLAY=true;;
    public static final boolean FROM_AMAZON=false;;
    public static final boolean FROM_SAMSUNG=false;;
    public static final boolean FROM_LG=false;;  
    public static final boolean FROM_OPERA=false;;

	public static final String VIBRATION_ON = "vibrationOn";
    
    private final static String UNIQUE_PACKAGENAME="com.ralverex.apporganizer";
    /**
     * Each share link appends the package name as the query value.
     */
    public final static String GOOGLE_SHAREURL="https://play.google.com/store/apps/details?id="+UNIQUE_PACKAGENAME;
    public final static String AMAZON_SHAREURL="http://www.amazon.com/gp/mas/dl/android?p="+UNIQUE_PACKAGENAME;
    public final static String OPERA_URL="http://www.handster.com/free_catalog.php?vendor_id=54773";
    
	public static final String TAG_YES = "yes";
	public static final String TAG_NO = "no";
	public static final String TAG_DETAILS = "details";
	
	/**
	 * Keys for passing a single group or app id as an Intent extra.
	 */
	public static final String EXTRAS_GROUP_ID = "groupId";
	public static final String EXTRAS_APP_ID = "appId";
	
	/**
	 * Keys for passing the selected group and app ids.
	 */
	public static final String EXTRAS_SELECTED_GROUP_IDS = "selectedGroupIds";
	public static final String EXTRAS_SELECTED_APP_IDS = "selectedAppIds";
	
	public static final String EXTRAS_PACKAGE_NAME = "packageName";
    
}
