/*
 * Lets the user pick one stored group and hands it to Utils.addShortcut. onCreate sets a cancelled
 * result, inflates the layout and runs initialize, which places a banner ad, opens a DBHelper,
 * wires the list and starts ListGroupsAsyncTask. The task hides the list behind a progress bar and
 * reads all groups off the UI thread. It stores a SelectGroupListAdapter in the shared
 * mGroupListAdapter field, and back on the UI thread that adapter is bound. Tapping a row passes
 * that group's name, icon and id to Utils.addShortcut and closes the activity.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.Utils;
import com.ralverex.apporganizer.adapters.SelectGroupListAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.List;

/**
 * {@link ConfigWidgetActivity} responsible for selecting the group whose shortcut is added
 * to the home screen.
 * 
 */
public class ConfigWidgetActivity extends Activity implements AdListener {
	/**
	 * Built in doInBackground, then read by bindGroupListToView and the item click listener; it
	 * stays null until the first load has run.
	 */
	private SelectGroupListAdapter mGroupListAdapter;
	private ListView mGroupListView;
	private DBHelper dbHelper;
	private LinearLayout loadingProgressBar;
	private RelativeLayout adBannerRelative;
	private AdView adView;

	/**
	 * Initialize ui and association of attributes and listener.
	 */
	private void initialize() {
		showAdmobAdvertisement();
		dbHelper = new DBHelper(getApplicationContext());
		initViews();
		listGroupsInAsyncTask(false);
	}

	private void listGroupsInAsyncTask(boolean isRefresh) {
		new ListGroupsAsyncTask().execute(isRefresh);
	}

	/**
	 * {@link AsyncTask} for listing all the groups and creating data adapter for the list view.
	 * 
	 */
	private class ListGroupsAsyncTask extends
			AsyncTask<Boolean, Void, List<GroupInfo>> {

		@Override
		protected void onPreExecute() {
			// The progress bar is shown and the list hidden until onPostExecute swaps them back.
			loadingProgressBar.setVisibility(View.VISIBLE);
			mGroupListView.setVisibility(View.GONE);
		}

		@Override
		protected List<GroupInfo> doInBackground(Boolean... arg0) {
			// Fetch group list
			List<GroupInfo> groupList = dbHelper.getAllGroup();
			// Create adapter
			mGroupListAdapter = new SelectGroupListAdapter(
					ConfigWidgetActivity.this, groupList,
					R.layout.select_group_list_item);
			return groupList;
		}

		@Override
		protected void onPostExecute(List<GroupInfo> result) {
			// Assign adapter to list view
			if (result != null) {
				// A null result leaves any previous adapter on the view, but the list is made
				// visible and the progress bar hidden either way.
				bindGroupListToView(result);
			}
			mGroupListView.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds data adapter to list view
	 */
	public void bindGroupListToView(List<GroupInfo> result) {
		// Binds the adapter field set by the task rather than the result argument; both were built
		// from the same group list.
		mGroupListView.setAdapter(mGroupListAdapter);
		mGroupListView.setFocusable(true);
		mGroupListView.setClickable(true);
	}

	/**
	 * Associate ui layout views with attributes
	 */
	private void initViews() {
		mGroupListView = (ListView) findViewById(R.id.installed_apps_listview);
		loadingProgressBar = (LinearLayout) findViewById(R.id.loading_progress_bar);

		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's group list, so the tapped row maps straight to
				// its GroupInfo.
				GroupInfo groupInfo = mGroupListAdapter.getItem(position);
				Utils.addShortcut(getApplicationContext(), groupInfo.getName(), groupInfo.getIcon(), groupInfo.getId());
				// The result set in onCreate is not changed anywhere in this class, so the caller
				// still receives RESULT_CANCELED after the shortcut call.
				finish();
			}
		});
	}

	/**
	 * google admob advertisement.
	 */
	private void showAdmobAdvertisement() {
		// The container is emptied before adding, so only this new AdView sits in it.
		adBannerRelative = (RelativeLayout) findViewById(R.id.ad_banner_relative);
		adView = new AdView(this, AdSize.SMART_BANNER,
				getString(R.string.admobpublisherID));
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so leaving before a group is chosen reports a cancelled result
		// to the caller.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.select_group_list);
		initialize();
	}

	/**
	 * AdListener callbacks; none of them does anything in this activity.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}
}
