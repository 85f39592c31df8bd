/*
 * Shows the apps of one group, named by the groupId intent extra, as a launchable grid with a
 * title and a star toggle. initialize reads the extra and loads the group to set the title, the
 * star state and the icon tag, then wires the clicks. A missing or unknown group leaves groupId at
 * 0, and the load and the star update both skip that case. Each onResume and each star tap runs
 * ListInstalledAppsAsyncTask, which reads the group's apps off the UI thread, keeps only starred
 * ones while the star is checked, and binds a new ShortcutGridAdapter. A tap launches the package
 * held in the item's tag, and a long press opens AppOptionsDialogActivity with the app id and
 * package.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.Utils;
import com.ralverex.apporganizer.adapters.ShortcutGridAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link GroupShortcutGridActivity} contains list of all the shortcuts of selected group; the star in
 * the title bar limits the list to the starred apps of the group.
 * 
 */
public class GroupShortcutGridActivity extends Activity implements View.OnClickListener {
	private ShortcutGridAdapter mAppListAdapter;
	private GridView mAppListView;
	private DBHelper dbHelper;
	private LinearLayout loadingProgressBar;
	private ImageView closeButton;
	private CheckBox starCheck;
	private TextView group_name;
	/**
	 * 0 means no valid group. It is set from the intent and reset to 0 when the database has no
	 * group with that id.
	 */
	private int groupId;

	/**
	 * Initialize ui and association of attributes and listener.
	 */
	private void initialize() {
		dbHelper = new DBHelper(getApplicationContext());
		mAppListView = (GridView) findViewById(R.id.shortcut_grid);
		loadingProgressBar = (LinearLayout) findViewById(R.id.loading_progress_bar);
		group_name = (TextView) findViewById(R.id.title);
		closeButton = (ImageView) findViewById(R.id.closeButton);
		starCheck = (CheckBox) findViewById(R.id.starCheck);
		
		starCheck.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Without extras groupId keeps its default 0, and Bundle.getInt also returns 0 when the
		// key is absent.
		if (getIntent().getExtras() != null) {
			groupId = getIntent().getExtras().getInt("groupId");
		}
		
		if (groupId != 0) {
			GroupInfo group = dbHelper.getGroup(groupId);
			if (group != null) {
				group_name.setText(group.getName());
				starCheck.setChecked(group.isStar());
				// The group's icon is kept as the checkbox tag so onClick can write it back
				// unchanged when it updates the star flag.
				starCheck.setTag(group.getIcon());
			} else {
				// An unknown id is treated like no group, so no task loads apps and the star tap
				// does nothing.
				groupId = 0;
			}
		}
		
		mAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Launch the selected package
				String packageName = view.getTag().toString();
				// The item view's tag is read as the package name; an empty tag launches nothing.
				if (packageName != null && packageName.length() > 0) {
					Utils.launchPackage(getApplicationContext(), packageName);
				}
			}
		});
		
		
		mAppListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String packageName = view.getTag().toString();
				
				// The icon_text child's tag is parsed as the app's database id, and parseInt
				// throws if that tag is not a decimal integer.
				int appId = Integer.parseInt(view.findViewById(R.id.icon_text).getTag().toString());
				
				dialogForAppMenuOptions(appId ,packageName);
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
	
	private void dialogForAppMenuOptions(int appId, String packageName) {
		Intent i=new Intent(getApplicationContext() , AppOptionsDialogActivity.class);
		i.putExtra("packageName", packageName);
		i.putExtra("appId", appId);
		startActivity(i);
	}

	private void listInstalledAppsInAsyncTask() {
		// With no valid group the progress bar is hidden and no task runs, so the grid stays
		// empty.
		if(groupId == 0){
			loadingProgressBar.setVisibility(View.GONE);
			return;
		}
		new ListInstalledAppsAsyncTask().execute(groupId);
	}

	/**
	 * {@link AsyncTask} for listing the apps of the group and creating data adapter for
	 * grid-view.
	 * 
	 */
	private class ListInstalledAppsAsyncTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			loadingProgressBar.setVisibility(View.VISIBLE);
			mAppListView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Fetch the apps of the group
			List<AppInfo> appList = dbHelper.getAllGroupApps(params[0]);
			// When the star is checked, only starred apps are kept. For example, 5 group apps with
			// 2 starred give a 2-item grid, while unchecked keeps all 5.
			if(starCheck.isChecked()){
				List<AppInfo> apps = new ArrayList<AppInfo>();
				for (AppInfo appInfo : appList) {
					if(appInfo.isStar()){
						apps.add(appInfo);
					}
				}
				appList = apps;
			}
			
			// Create adapter
			mAppListAdapter = new ShortcutGridAdapter(GroupShortcutGridActivity.this, appList,
					R.layout.shortcut_grid_item);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Assign adapter to grid-view
			mAppListView.setAdapter(mAppListAdapter);
			mAppListView.setFocusable(true);
			mAppListView.setClickable(true);
			mAppListView.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
			
			// An empty grid under the star filter gets a hint toast, but an empty unfiltered group
			// shows no message.
			if(starCheck.isChecked() && mAppListAdapter.getCount() == 0){
				Toast.makeText(getApplicationContext(), "No starred apps in current label. Click on star in title bar to show all apps of the group.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcut_grid);

		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listInstalledAppsInAsyncTask();
	}

	@Override
	public void onClick(View v) {
		if (starCheck == v) {
			// Saves the new star flag as 1 or 0 with the current title and the icon from the tag,
			// then reloads so the filter takes effect at once.
			if (groupId != 0) {
				dbHelper.updateGroup(groupId, group_name.getText().toString(),
						Integer.parseInt(starCheck.getTag().toString()),
						starCheck.isChecked() ? 1 : 0);
				listInstalledAppsInAsyncTask();
			}
		} else if (closeButton == v) {
			finish();
		}
	}
}
