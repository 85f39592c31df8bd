/*
 * Shows a small untitled menu for one app, opened with its id and package name as extras. Groups
 * opens AddToGroupActivity with the app's id and its current group ids; Launch and Uninstall pass
 * the package name to Utils. Each action closes the menu only when its needed value is present.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.Utils;
import com.ralverex.apporganizer.db.DBHelper;

public class AppOptionsDialogActivity extends Activity implements View.OnClickListener {
	private RelativeLayout groups_relative;
	private RelativeLayout launch_relative;
	private RelativeLayout uninstall_relative;
	
	private int appId;
	private String packageName;
	
	private DBHelper dbHelper;
	private void initialize()
	{
		dbHelper = new DBHelper(getApplicationContext());
		groups_relative = (RelativeLayout)findViewById(R.id.groups_relative);
		launch_relative = (RelativeLayout)findViewById(R.id.launch_relative);
		uninstall_relative = (RelativeLayout)findViewById(R.id.uninstall_relative);
		groups_relative.setOnClickListener(this);
		launch_relative.setOnClickListener(this);
		uninstall_relative.setOnClickListener(this);
		// Without extras, appId stays 0 and packageName stays null, so every option below does
		// nothing.
		if (getIntent().getExtras() != null)
		{
			appId = getIntent().getExtras().getInt("appId");
			packageName = getIntent().getExtras().getString("packageName");
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_menu_options);
		initialize();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		if (v == groups_relative)
		{
			// 0 means no id was passed, so the group screen is not opened.
			if (appId != 0)
			{
				Intent i = new Intent(getApplicationContext(), AddToGroupActivity.class);
				i.putExtra("selectedAppIds", appId + "");
				// The group ids are sent as the "selectedGroupIds" extra, which AddToGroupActivity
				// splits on commas to pre-tick groups.
				i.putExtra("selectedGroupIds", dbHelper.getAllGroupIdsByAppId(appId));
				startActivity(i);
				finish();
			}
		}
		else if (v == launch_relative)
		{
			if (packageName != null)
			{
				Utils.launchPackage(getApplicationContext(), packageName);
				finish();
			}
		}
		else if (v == uninstall_relative)
		{
			if (packageName != null)
			{
				Utils.uninstallPackage(getApplicationContext(), packageName);
				finish();
			}
		}
	}

}
