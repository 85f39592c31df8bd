/*
 * Reads and writes the batch-uninstall flag in the default shared preferences; it reads as true
 * until it is first set.
 */
package com.ralverex.apporganizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
	
	private static final String BATCH_UNINSTALL = "batchUninstall";
	
	private Context _context;
	private SharedPreferences _prefs;
	
	public AppSettings(Context ctx) {
		_context = ctx;
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}
    
    public Boolean  isBatchUninstall(){
    	return _prefs.getBoolean(BATCH_UNINSTALL, true);
    }
    
    public void setBatchUninstall(Boolean inProgress){
    	// commit writes synchronously, so the new value is stored when this method returns.
    	_prefs.edit().putBoolean(BATCH_UNINSTALL, inProgress).commit();
    }
}
