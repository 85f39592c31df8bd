/*
 * Shows a form for creating a group, with a name field and a row of eight icons. Each icon view
 * keeps its own selected state in its tag, "yes" or "no", and one picker click clears every icon
 * before marking the clicked one, so only one is selected at a time. The food2 icon starts out
 * selected. The done button checks the name, then saves the trimmed name with the selected icon's
 * small drawable id through DBHelper and closes the screen.
 */
package com.ralverex.apporganizer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.db.DBHelper;

public class AddGroupActivity extends Activity implements View.OnClickListener, AdListener{
	private EditText group_text;
	private ImageView trash_img;
	private ImageView folder_img;
	private ImageView sport1_img;
	private ImageView time_img;
	private ImageView sport2_img;
	private ImageView security_img;
	private ImageView food2_img;
	private ImageView food1_img;
	private ImageView done_img;
	private DBHelper dbHelper;
	private AdView adView;
	private RelativeLayout adBannerRelative;
	/**
	 * Must run after setContentView, since it looks up views from the inflated layout.
	 */
	private void initialize()
	{
		// Keeps the soft keyboard closed when the screen opens, even though the name field exists.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showAdmobAdvertisement();
		dbHelper = new DBHelper(getApplicationContext());
		group_text = (EditText)findViewById(R.id.group_text);
		trash_img = (ImageView)findViewById(R.id.trash_img);
		folder_img = (ImageView)findViewById(R.id.folder_img);
		sport1_img = (ImageView)findViewById(R.id.sport1_img);
		time_img = (ImageView)findViewById(R.id.time_img);
		sport2_img = (ImageView)findViewById(R.id.sport2_img);
		security_img = (ImageView)findViewById(R.id.security_img);
		food2_img = (ImageView)findViewById(R.id.food2_img);
		food1_img = (ImageView)findViewById(R.id.food1_img);
		done_img = (ImageView)findViewById(R.id.done_img);
		trash_img.setOnClickListener(this);
		folder_img.setOnClickListener(this);
		sport1_img.setOnClickListener(this);
		time_img.setOnClickListener(this);
		sport2_img.setOnClickListener(this);
		security_img.setOnClickListener(this);
		food2_img.setOnClickListener(this);
		food1_img.setOnClickListener(this);
		done_img.setOnClickListener(this);
		// Gives the pickers a starting tag so getSelectedIcon can call equals on each one without
		// a null tag. food2 is tagged by the setImage call below, and done_img's tag is never
		// checked.
		trash_img.setTag("no");
		folder_img.setTag("no");
		sport1_img.setTag("no");
		time_img.setTag("no");
		sport2_img.setTag("no");
		security_img.setTag("no");
		food1_img.setTag("no");
		done_img.setTag("no");
		// Default choice, so a group saved without touching the icons still has an icon.
		setImage(food2_img, R.drawable.food2_sel, "yes");
	}
	
	/**
	 * Returns the small-drawable id of the first icon tagged "yes", checked in a fixed order. The
	 * click handling keeps at most one tag "yes", so the order only matters if that changes.
	 * Returns 0 if none is tagged.
	 */
	private int getSelectedIcon()
	{
		int icon = 0;
		if (trash_img.getTag().equals("yes")){
			icon = R.drawable.trash_sm;
		}
		else if (folder_img.getTag().equals("yes")){
			icon = R.drawable.folder_sm;
		}
		else if (sport1_img.getTag().equals("yes")){
			icon = R.drawable.sport1_sm;
		}
		else if (time_img.getTag().equals("yes")){
			icon = R.drawable.time_sm;
		}
		else if (sport2_img.getTag().equals("yes")){
			icon = R.drawable.sport2_sm;
		}
		else if (security_img.getTag().equals("yes")){
			// Saves the small variant, which Utils.getGroupIcon later maps back to the full-size
			// drawable for shortcuts.
			icon = R.drawable.security_sm;;
		}
		else if (food2_img.getTag().equals("yes")){
			icon = R.drawable.food2_sm;
		}
		else if (food1_img.getTag().equals("yes")){
			icon = R.drawable.food1_sm;
		}
		return icon;
	}
	
	/**
	 * Puts every picker back to its plain image and "no" tag; the onClick branches call this first
	 * so the old selection is cleared.
	 */
	private void unselectAll()
	{
		setImage(trash_img, R.drawable.trash, "no");
		setImage(folder_img, R.drawable.folder, "no");
		setImage(sport1_img, R.drawable.sport1, "no");
		setImage(time_img, R.drawable.time, "no");
		setImage(sport2_img, R.drawable.sport2, "no");
		setImage(security_img, R.drawable.security, "no");
		setImage(food2_img, R.drawable.food2, "no");
		setImage(food1_img, R.drawable.food1, "no");
	}
	
	/**
	 * Image and tag change together, so the look and the state read by getSelectedIcon always
	 * match.
	 */
	private void setImage(ImageView img, int src, String tag)
	{
		img.setImageResource(src);
		img.setTag(tag);
	}
	/**
	 * Puts a new smart banner in the ad container; clearing the container first leaves only one
	 * banner even if this runs again.
	 */
	private void showAdmobAdvertisement()
	{
		adBannerRelative = (RelativeLayout)findViewById(R.id.ad_banner_relative);
		adView = new AdView(this, AdSize.SMART_BANNER,getString(R.string.admobpublisherID));
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);;
		adView.loadAd(new AdRequest());
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initialize, which finds views in it.
		setContentView(R.layout.add_group);
		initialize();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// Tells buttons apart by identity against the fields stored in initialize.
		if (v == done_img)
		{
			// A name of only spaces counts as empty: a toast is shown and the screen stays open.
			if (group_text.getText().toString().trim().length() == 0){
				Toast.makeText(getApplicationContext(), "Group name is not defined.", Toast.LENGTH_LONG).show();
			}
			else
			{
				// The same trimmed name that passed the check is stored, along with the small icon
				// id.
				dbHelper.insertGroup(group_text.getText().toString().trim(), getSelectedIcon());
				finish();
			}
		}
		else if (v == trash_img){
			// Clear first so the newly chosen icon is the only one tagged "yes".
			unselectAll();
			setImage(trash_img, R.drawable.trash_sel, "yes");
		}
		else if (v == folder_img){
			unselectAll();
			setImage(folder_img, R.drawable.folder_sel, "yes");
		}
		else if (v == sport1_img){
			unselectAll();
			setImage(sport1_img, R.drawable.sport1_sel, "yes");
		}
		else if (v == time_img){
			unselectAll();
			setImage(time_img, R.drawable.time_sel, "yes");
		}
		else if (v == sport2_img){
			unselectAll();
			setImage(sport2_img, R.drawable.sport2_sel, "yes");
		}
		else if (v == security_img){
			unselectAll();
			setImage(security_img, R.drawable.security_sel, "yes");
		}
		else if (v == food2_img){
			unselectAll();
			setImage(food2_img, R.drawable.food2_sel, "yes");
		}
		else if (v == food1_img){
			unselectAll();
			setImage(food1_img, R.drawable.food1_sel, "yes");
		}
	}
	/**
	 * All AdListener callbacks here are empty, so ad events do not change this screen.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onFailedToReceiveAd(com.google.ads.Ad, com.google.ads.AdRequest.ErrorCode)
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onLeaveApplication(com.google.ads.Ad)
	 */
	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	/* (non-Javadoc)
	 * @see com.google.ads.AdListener#onPresentScreen(com.google.ads.Ad)
	 */
	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		
	}
}
