/*
 * Lists installed apps so the user can select several and send them to a group. onCreate inflates
 * the layout, starts AddRemoveAppService and runs initialize, which places a banner ad, opens a
 * DBHelper and wires the buttons and the list. ListInstalledAppsAsyncTask loads the app list on
 * each onResume, and the refresh button runs it with its refresh flag set. Tapping a row flips
 * that AppInfo's selected flag. The add-to-group button joins the ids of all selected apps into a
 * comma-separated string for AddToGroupActivity, and the settings and groups images open their own
 * activities.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralverex.apporganizer.AddRemoveAppService;
import com.ralverex.apporganizer.AppManager;
import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.adapters.AppListAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App starting activity. Lists installed applications and lets the user add selected ones to a group.
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private ImageView addToGroupButton;
	private AppListAdapter mAppListAdapter;
	private ImageView groups_img, settings_img;
	private ImageView mRefreshButton;
	private ListView mAppListView;
	private DBHelper dbHelper;
	private LinearLayout loadingProgressBar;
	private RelativeLayout adBannerRelative;
	private AdView adView;
	private SharedPreferences prefs = null;

	/**
	 * Initialize ui and association of attributes and listener.
	 */
	private void initialize() {
		showAdmobAdvertisement();
		dbHelper = new DBHelper(getApplicationContext());
		initViews();
	}

	private void listInstalledAppsInAsyncTask(boolean isRefresh) {
		// The flag reaches AppManager.getInstalledAppList as its third argument: false from
		// onResume and true from the refresh button.
		new ListInstalledAppsAsyncTask().execute(isRefresh);
	}

	/**
	 * {@link AsyncTask} for listing all the installed app and creating data
	 * adapter for the list view.
	 * 
	 */
	private class ListInstalledAppsAsyncTask extends AsyncTask<Boolean, Void, List<AppInfo>> {

		@Override
		protected void onPreExecute() {
			// Refresh stays unclickable while a load runs and is re-enabled in onPostExecute, so
			// it cannot start overlapping loads.
			mRefreshButton.setClickable(false);
			loadingProgressBar.setVisibility(View.VISIBLE);
			mAppListView.setVisibility(View.GONE);
		}

		@Override
		protected List<AppInfo> doInBackground(Boolean... params) {
			// Fetch installed app list
			List<AppInfo> appList = new ArrayList<AppInfo>();
			// Any Throwable, Errors included, is logged, and the empty list is kept, so an adapter
			// with no apps is still built and bound.
			try {
				appList = AppManager.getInstalledAppList(getApplicationContext(), dbHelper,
						params[0]);
			} catch (Throwable e) {
				Log.e("ERROR", e.getMessage(), e);
			}
			// Create adapter
			mAppListAdapter = new AppListAdapter(getApplicationContext(), dbHelper, appList,
					R.layout.apps_list_item);
			// Sorting is done here, off the UI thread, before the adapter is bound.
			mAppListAdapter.sort();
			return appList;
		}

		@Override
		protected void onPostExecute(List<AppInfo> result) {
			// Assign adapter to list view
			if (result != null) {
				// result is null only if AppManager returns null; in that case any earlier adapter
				// stays bound.
				bindAppListToView(result);
			}
			mAppListView.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
			mRefreshButton.setClickable(true);
		}
	}

	/**
	 * Binds data adapter to list view
	 */
	public void bindAppListToView(List<AppInfo> result) {
		mAppListView.setAdapter(mAppListAdapter);
		mAppListView.setFocusable(true);
		mAppListView.setClickable(true);
	}

	private void refreshAppList() {
		listInstalledAppsInAsyncTask(true);
	}

	@Override
	public void onClick(View view) {
		// Disabled while handling the tap to ignore repeats, and enabled again afterwards; refresh
		// stays disabled until its load task ends.
		view.setClickable(false);

		if (view == mRefreshButton) {
			refreshAppList();
		} else if (view == addToGroupButton) {
			addSelectedAppsToGroup();
		} else if (view == settings_img) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (view == groups_img) {
			startActivity(new Intent(this, EditGroupActivity.class));
		}

		if (view != mRefreshButton) view.setClickable(true);
	}

	/**
	 * Opens group selection for the user selected apps.
	 * 
	 */
	private void addSelectedAppsToGroup() {
		// Before the first load has created the adapter, a tap does nothing.
		if (mAppListAdapter != null) {
			String selectedAppsId = "";

			for (int i = 0; i < mAppListAdapter.getCount(); i++) {
				AppInfo appInfo = ((AppInfo) mAppListAdapter.getItem(i));
				if (appInfo.isSelected()) {
					// The first selected id starts the string and later ones follow after commas;
					// for example, selected ids 4, 9 and 12 give "4,9,12".
					if (selectedAppsId.equals("")) {
						selectedAppsId = appInfo.getId() + "";
					} else {
						selectedAppsId += "," + appInfo.getId();
					}
				}
			}

			// With nothing selected, a toast asks the user to select and no activity opens.
			if (selectedAppsId.equals("")) {
				Toast.makeText(getApplicationContext(), "No app is selected. Please select.",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent intent = new Intent(this, AddToGroupActivity.class);
				// AddToGroupActivity receives every id as one string under the selectedAppIds key.
				intent.putExtra("selectedAppIds", selectedAppsId);
				startActivity(intent);
			}
		}
	}

	/**
	 * Associate ui layout views with attributes
	 */
	private void initViews() {
		// The uninstall_img view serves as the add-to-group button and is compared against it in
		// onClick.
		addToGroupButton = (ImageView) findViewById(R.id.uninstall_img);
		settings_img = (ImageView) findViewById(R.id.settings_img);
		groups_img = (ImageView) findViewById(R.id.groups_img);
		mAppListView = (ListView) findViewById(R.id.installed_apps_listview);
		loadingProgressBar = (LinearLayout) findViewById(R.id.loading_progress_bar);
		mRefreshButton = (ImageView) findViewById(R.id.refresh_button);

		addToGroupButton.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		settings_img.setOnClickListener(this);
		groups_img.setOnClickListener(this);

		mAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggle selection of the tapped app
				AppInfo appInfo = (AppInfo) mAppListAdapter.getItem(position);

				// The selection is stored on the adapter's AppInfo objects, and
				// notifyDataSetChanged redraws the rows so the change shows.
				if (appInfo.isSelected()) {
					appInfo.setSelected(false);
				} else {
					appInfo.setSelected(true);
				}

				mAppListAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * google admob advertisement.
	 */
	private void showAdmobAdvertisement() {
		adBannerRelative = (RelativeLayout) findViewById(R.id.ad_banner_relative);
		adView = new AdView(this, AdSize.SMART_BANNER, getString(R.string.admobpublisherID));
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs on every onCreate; calling startService for a service that is already running
		// delivers another start command rather than a second instance.
		startService(new Intent(this, AddRemoveAppService.class));
		// Initialize
		initialize();
	}

	@Override
	protected void onResume() {
		// Reloading on each resume rebuilds the list whenever the activity comes back to the
		// foreground, for example after AddToGroupActivity closes.
		super.onResume();
		// Runs loading installed app on background thread
		listInstalledAppsInAsyncTask(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
