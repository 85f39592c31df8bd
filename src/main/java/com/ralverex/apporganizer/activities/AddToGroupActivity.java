/*
 * Lets the user pick which groups one or more apps belong to, then saves the links. App ids and
 * the app's current group ids arrive as comma-separated intent extras. Each onResume loads all
 * groups on a background thread and pre-ticks the current ones; tapping a row flips its ticked
 * state in place. Done adds any missing group-app links for ticked groups, removes links for
 * groups that were current but are no longer ticked, closes the screen, and loads an interstitial
 * that is shown once it arrives.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ralverex.apporganizer.adapters.GroupListAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class AddToGroupActivity extends Activity implements View.OnClickListener, AdListener {
	private GroupListAdapter mGroupListAdapter;
	private ListView mGroupListView;
	private ImageView add_button;
	private ImageView done_img;
	private ImageView cancel_img;
	private LinearLayout loadingProgressBar;
	private DBHelper dbHelper;
	/**
	 * Ids parsed from the "selectedAppIds" extra, still as strings; each is turned into an int
	 * when links are written.
	 */
	private String[] appIds;
	/**
	 * Groups the apps belonged to when the screen opened; used to pre-tick rows and to find groups
	 * to unlink.
	 */
	private String[] groupIds;
    private AdView adView;
    private RelativeLayout adBannerRelative;
    
    //interAdd
    
    private InterstitialAd interstitial;
	/**
	 * Reads the extras; an absent extra leaves its array null. Example: "4,7" becomes {"4","7"}.
	 */
	private void initialize(){
		interstitial = new InterstitialAd(this, getString(R.string.admobpublisherID_Inters));
		showAdmobAdvertisement();
		dbHelper = new DBHelper(getApplicationContext());
		initViews();
		if (getIntent() != null && getIntent().getExtras()!= null){
			String ids = getIntent().getExtras().getString("selectedAppIds");
			if (ids != null){
				appIds = ids.split(",");
			}
			ids = getIntent().getExtras().getString("selectedGroupIds");
			if (ids != null){
				groupIds = ids.split(",");
			}
		}
	}
	
	/**
	 * Runs on every resume, so a group just made in AddGroupActivity shows up on return. The
	 * boolean is passed through, but doInBackground does not read it.
	 */
	private void listGroupsInAsyncTask(boolean isRefresh){
		new ListGroupsAsyncTask().execute(isRefresh);
	}
	 
	/**
	 * Binds the adapter that doInBackground stored in mGroupListAdapter; the list argument itself
	 * is not used here.
	 */
	public void bindGroupListToView(List<GroupInfo> groupList){
		mGroupListView.setAdapter(mGroupListAdapter);
		mGroupListView.setFocusable(true);
		mGroupListView.setClickable(true);
	}
	
	private class ListGroupsAsyncTask extends AsyncTask<Boolean, Void, List<GroupInfo>> {
		
		@Override
		protected List<GroupInfo> doInBackground(Boolean... params) 
		{
			// Runs off the UI thread. Each group whose id matches a passed group id is marked
			// selected; a non-numeric id makes parseInt throw.
			List<GroupInfo> info = dbHelper.getAllGroup();
			if (groupIds != null){
				for (GroupInfo g : info){
					for (String s : groupIds) {
						int groupId = Integer.parseInt(s);
						if (g.getId() == groupId){
							g.setSelected(true);
							break;
						}
					}
				}
			}
			// The adapter is built here and stored in the field, so the rows, the click handler
			// and saveSelectedGroups all use the same GroupInfo objects.
			mGroupListAdapter = new GroupListAdapter(getApplicationContext(), info, R.layout.add_to_group_list_item);
			return info;
		}

		@Override
		protected void onPostExecute(List<GroupInfo> result) 
		{
			if (result != null){
				bindGroupListToView(result);
			}
			// Shows the list again and hides the spinner, even when no result came back.
			mGroupListView.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() 
		{
			loadingProgressBar.setVisibility(View.VISIBLE);
			mGroupListView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		// The view ignores clicks while this handler runs and becomes clickable again at the end.
		v.setClickable(false);
		if (v == done_img)
		{
			// Saving finishes the activity; the interstitial request is still made afterwards and
			// may show over the next screen.
			saveSelectedGroups();
			showInterstitialAd();
		}
		else if (v == cancel_img)
		{
			finish();
		}
		else if (v == add_button)
		{
			startActivity(new Intent(this, AddGroupActivity.class));
		}
		v.setClickable(true);
	}
	
	/**
	 * Does nothing until the group list has loaded. Example: starting groups {"1","3"}, ticked
	 * groups 1 and 2, app "5": the links (1,5) and (2,5) are added if absent, and (3,5) is
	 * deleted.
	 */
	private void saveSelectedGroups()
	{
		if (mGroupListAdapter != null)	
		{
			List<String> selectedGroupIds = new ArrayList<String>();
			for (int i = 0; i < mGroupListAdapter.getCount(); i ++)
			{
				GroupInfo groupInfo = (GroupInfo) mGroupListAdapter.getItem(i);
				if (groupInfo.isSelected())
				{
					selectedGroupIds.add(groupInfo.getId() + "");
					for (String appid : appIds){
						// Checks for an existing link first so no duplicate app-group row is made.
						if (dbHelper.getGroupApp(groupInfo.getId(), Integer.parseInt(appid)) == null){
							dbHelper.insertGroupApp(groupInfo.getId(), Integer.parseInt(appid));
						}
					}
				}
			}
			// Groups the apps were in that are no longer ticked lose their link for every passed
			// app.
			if (groupIds != null && groupIds.length > 0){
				for (String gid : groupIds){
					boolean isExists = false;
					for (String selgid : selectedGroupIds) {
						if (selgid.equals(gid)){
							isExists = true;
							break;
						}
					}
					if (!isExists){
						for (String appid : appIds){
							dbHelper.deleteGroupApp(Integer.parseInt(gid), Integer.parseInt(appid));
						}
					}
				}
			}
			finish();
			Toast.makeText(getApplicationContext(), "Apps added to group successfully", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initViews() 
	{
		add_button = (ImageView)findViewById(R.id.add_button);
		done_img = (ImageView)findViewById(R.id.done_img);
		cancel_img = (ImageView)findViewById(R.id.cancel_img);
		mGroupListView = (ListView) findViewById(R.id.installed_apps_listview);
		loadingProgressBar = (LinearLayout)findViewById(R.id.loading_progress_bar);
		add_button.setOnClickListener(this);
		done_img.setOnClickListener(this);
		cancel_img.setOnClickListener(this);
		// Tapping a row flips the GroupInfo's flag and redraws the rows; nothing is saved until
		// Done.
		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GroupInfo groupInfo = (GroupInfo) mGroupListAdapter.getItem(position);
				if (groupInfo.isSelected())
				{
					groupInfo.setSelected(false);
				}
				else
				{
					groupInfo.setSelected(true);
				}
				mGroupListAdapter.notifyDataSetChanged();
			}
		});
	}
		
	private void showAdmobAdvertisement()
	{
		adBannerRelative = (RelativeLayout)findViewById(R.id.ad_banner_relative);
		adView = new AdView(this, AdSize.SMART_BANNER,getString(R.string.admobpublisherID));
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_to_group_list);
		initialize();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() 
	{
		// Reloading here, not in onCreate, keeps the list current after returning from another
		// screen.
		super.onResume();
		listGroupsInAsyncTask(false);
	}
	
	private void showInterstitialAd()
	{
		// Only requests the ad; it is shown from onReceiveAd when it arrives.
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
	
		// The banner may use this listener too, so only the interstitial's arrival shows an ad.
		if(ad==interstitial){
			showInterAd();
		}
		
	}

	/**
	 * Shows the interstitial if it is ready, otherwise a short toast.
	 */
	private void showInterAd() {
		if(interstitial.isReady()){
			interstitial.show();
		}else{
			Toast.makeText(getApplicationContext(), "No fauture App Available Right Now", Toast.LENGTH_SHORT).show();
		}
	}

}
