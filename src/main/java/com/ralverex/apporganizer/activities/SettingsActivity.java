/*
 * Settings screen that shows a banner ad and lets the user open a store search for more apps,
 * share the app's store link, or leave. onCreate inflates the layout before wiring the views, so
 * every findViewById runs after setContentView. The single onClick routes taps by comparing the
 * clicked view with the stored references, and onDestroy releases the banner.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralverex.apporganizer.AppSettings;
import com.ralverex.apporganizer.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private AppSettings appSettings;
	private AdView adView;
	private RelativeLayout addbannerRelative,moreAppsRelative,shareRelative;
	private ImageView backImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initializeElements();
	}
	private void initializeElements() {
		appSettings = new AppSettings(getApplicationContext());
		showAdmobAdvertisement();
		moreAppsRelative = (RelativeLayout) findViewById(R.id.settingSeeMore);
		shareRelative = (RelativeLayout) findViewById(R.id.settingShare);
		moreAppsRelative.setOnClickListener(this);
		shareRelative.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
	}
	/**
	 * Builds a new smart banner and empties the container before adding it, so only this banner
	 * sits there. The AdView is kept so that onDestroy can destroy it.
	 */
	private void showAdmobAdvertisement() {
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		adView = new AdView(this, AdSize.SMART_BANNER, getString(R.string.admobpublisherID));
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the three views registered in initializeElements
		// react to taps.
		if(v==shareRelative)shareWithFriends();
		else if(v==moreAppsRelative)showMoreApps();
		else if(v==backImg)finish();
	}
	private void showMoreApps(){
		// Any failure, such as no app being able to handle the store URI, is swallowed and the tap
		// does nothing.
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Publisher\"")));
		}catch(Exception e){}
	}
	
	private void shareWithFriends() {
		try{
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ralverex.apporganizer");
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		}catch(Exception e){}
	}
}
