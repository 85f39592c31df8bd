/*
 * Shows every stored group in an editable list and closes when the done image is tapped. onCreate
 * inflates the layout, and initialize creates the interstitial ad object, places a banner ad,
 * opens a DBHelper and wires the views. ListGroupsAsyncTask reloads the list on each onResume, so
 * changes made elsewhere show when the user returns. The task reads all groups off the UI thread,
 * stores an EditGroupListAdapter that is given the DBHelper and this activity, and binds it on the
 * UI thread. showInterstitialAd starts an interstitial load and registers this activity as its
 * listener, and onReceiveAd then shows it.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.adapters.EditGroupListAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.List;

/**
 * {@link Activity} for managing groups.
 * 
 */
public class EditGroupActivity extends Activity implements View.OnClickListener,
		AdListener {
	private ImageView done_img;
	private EditGroupListAdapter mGroupListAdapter;
	private ListView mGroupListView;
	private DBHelper dbHelper;
	private LinearLayout loadingProgressBar;
	private RelativeLayout adBannerRelative;
	private AdView adView;
	/**
	 * Created in initialize. showInterstitialAd loads it, and onReceiveAd shows it once it
	 * arrives.
	 */
	private InterstitialAd interstitial;

	/**
	 * Initialize ui and association of attributes and listener.
	 */
	private void initialize() {
		// Must exist before showInterstitialAd or onReceiveAd runs, since both dereference this
		// field without a null check.
		interstitial = new InterstitialAd(EditGroupActivity.this,
				getString(R.string.admobpublisherID_Inters));
		showAdmobAdvertisement();
		dbHelper = new DBHelper(getApplicationContext());
		initViews();
	}

	private void listGroupsInAsyncTask(boolean isRefresh) {
		new ListGroupsAsyncTask().execute(isRefresh);
	}

	/**
	 * {@link AsyncTask} for listing all the groups and creating data
	 * adapter for the list view.
	 * 
	 */
	private class ListGroupsAsyncTask extends
			AsyncTask<Boolean, Void, List<GroupInfo>> {

		@Override
		protected void onPreExecute() {
			// The progress bar stays up and the list hidden until onPostExecute reverses both.
			loadingProgressBar.setVisibility(View.VISIBLE);
			mGroupListView.setVisibility(View.GONE);
		}

		@Override
		protected List<GroupInfo> doInBackground(Boolean... params) {
			// Runs off the UI thread. The adapter gets the DBHelper and this activity, and is
			// stored in the field that bindGroupListToView() binds.
			List<GroupInfo> groupList = dbHelper.getAllGroup();
			mGroupListAdapter = new EditGroupListAdapter(EditGroupActivity.this,
					groupList, R.layout.edit_group_list_item, dbHelper,
					EditGroupActivity.this);

			return groupList;
		}

		@Override
		protected void onPostExecute(List<GroupInfo> result) {
			// A null group list keeps any previously bound adapter, and the list is still made
			// visible.
			if (result != null) {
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
		mGroupListView.setAdapter(mGroupListAdapter);
		mGroupListView.setFocusable(true);
		mGroupListView.setClickable(true);
		// Long clicks are enabled as well as clicks and focus, unlike the list in the widget
		// picker.
		mGroupListView.setLongClickable(true);
	}

	/**
	 * Associate ui layout views with attributes
	 */
	private void initViews() {
		this.done_img = (ImageView) findViewById(R.id.done_img);
		mGroupListView = (ListView) findViewById(R.id.installed_apps_listview);
		loadingProgressBar = (LinearLayout) findViewById(R.id.loading_progress_bar);
		// done_img is the only view registered with this listener, so onClick acts only on it.
		done_img.setOnClickListener(this);
	}

	/**
	 * google admob advertisement.
	 */
	private void showAdmobAdvertisement() {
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
		setContentView(R.layout.edit_group_list);
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate rebuilds the list each time the activity returns to
		// the foreground, for example after another screen closes.
		listGroupsInAsyncTask(false);
	}

	@Override
	public void onClick(View view) {
		// The tapped view is unclickable while handling runs and clickable again afterwards; for
		// done_img the activity is finishing in between.
		view.setClickable(false);

		if (view == done_img) {
			finish();
		}

		view.setClickable(true);
	}

	public void showInterstitialAd() {
		// Loading starts before the listener is attached; nothing is shown until onReceiveAd fires
		// for this ad.
		interstitial.loadAd(new AdRequest());
		interstitial.setAdListener(this);
	}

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
	public void onReceiveAd(Ad ad) {
		// Only the interstitial triggers showing; any other ad that reaches this callback is
		// ignored.
		if (ad == interstitial) {
			showInterAd();
		}
	}

	private void showInterAd() {
		// show() is called only when isReady reports true; otherwise a short toast appears
		// instead.
		if (interstitial.isReady()) {
			interstitial.show();
		} else {
			Toast.makeText(getApplicationContext(),
					"No fauture App Available Right Now", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
