/*
 * List adapter for the group editor: each row shows a group's name and icon and, when expanded,
 * loads that group's apps from the database on a background task. The edit icon or a long press
 * opens a menu dialog to rename or delete the group, choose its member apps, or add a home-screen
 * shortcut. Each action writes through DBHelper and then asks the owning EditGroupActivity to show
 * an interstitial. The list passed to the constructor is used directly, and lookups, add, remove
 * and copy lock on a static object shared by every instance of this adapter.
 */
package com.ralverex.apporganizer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.Utils;
import com.ralverex.apporganizer.activities.AppOptionsDialogActivity;
import com.ralverex.apporganizer.activities.EditGroupActivity;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;
import com.ralverex.apporganizer.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class EditGroupListAdapter extends BaseAdapter {
	private static Object mLocker = new Object();
    private List<GroupInfo> mItems;
    /**
     * Held as an Activity because the dialogs, getLayoutInflater, finish and startActivity below
     * all need one; the separate activity field is only used for showInterstitialAd.
     */
    private Activity mContext;
    private EditGroupActivity activity;
    private LayoutInflater mInflater;

    private int mId;
    private DBHelper dbHelper;
    
    public EditGroupListAdapter(Activity context,List<GroupInfo> items,int id,DBHelper dbHelper,EditGroupActivity activity) {
    	this.mContext=context;
    	this.dbHelper=dbHelper;
        mItems = items;
        mId = id;
        this.activity=activity;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Counts the groups whose isSelected is true; the count is zero for an empty list.
     */
    public int getSelectedGroupsCount(){
    	int count=0;
    	int limit= getCount();
    	for(int i=0;i<limit;i++){
    		if(((GroupInfo)getItem(i)).isSelected())count++;
    	}
    	return count;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a remove.
        return position;
    }
    
    /**
     * Linear search by id under the lock; returns null when no group matches.
     */
    public GroupInfo getById(int id) {
    	synchronized (mLocker) {
    		for (GroupInfo val : mItems) {
    			if (val.getId() == id)
    				return val;
    		}
    		return null;
		}
    }

    public void add(GroupInfo groupInfo) 
	{
    	if (mItems != null)
		{
			synchronized (mLocker) 
			{
				mItems.add(groupInfo);
			}
		}		
	}
    
    /**
     * Removes only the first group with this id. The delete action calls it before
     * notifyDataSetChanged so that the row disappears at once.
     */
    public void remove(int id)
	{
		synchronized(mLocker)
		{	
			for(int i=0;i<mItems.size();i++){
				if(mItems.get(i).getId()==id){
					mItems.remove(i);
					break;
				}
			}			
		}		
	}
    /**
     * Returns a new list holding the same GroupInfo objects; returns null if the adapter has no
     * list.
     */
    public List<GroupInfo> copyBindedGroupList()
	{
		if (mItems != null)
		{
			synchronized (mLocker) 
			{
				List<GroupInfo> bindedList = new ArrayList<GroupInfo>();
				bindedList.addAll(mItems);
				return bindedList;
			}
		} 
		else
		{
			return null;
		}
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		// Recycled rows are reused; only a null view is inflated from the layout id given to the
		// constructor.
		if(view==null){
			view = mInflater.inflate(mId, null);
		}
		
		final GroupInfo groupInfo=(GroupInfo)getItem(position);		
		if (groupInfo == null) 
		{
			view = null;
		} 
	    else 
	    {
	    	final TextView titleView = (TextView) view.findViewById(R.id.app_title);
	    	ImageView groupIconView = (ImageView) view.findViewById(R.id.group_icon);
	    	ImageView editImageView = (ImageView) view.findViewById(R.id.edit_icon);
	    	LinearLayout master_layout=(LinearLayout)view.findViewById(R.id.master_layout);
	    	final RelativeLayout details_relative=(RelativeLayout)view.findViewById(R.id.details_relative);
	    	final ImageView expand_icon=(ImageView)view.findViewById(R.id.expand_icon);
	    	
	    	view.setTag(groupInfo.getId());
		    
	    	titleView.setText(groupInfo.getName());
	    	// The group's icon value goes straight to setImageResource, so it must be a drawable
	    	// resource id.
	    	groupIconView.setImageResource(groupInfo.getIcon());
	    	
	    	master_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ListView installed_apps_listview = (ListView)details_relative.findViewById(R.id.installed_apps_listview);
					// The expanded state lives in the details panel's tag, which toggles between
					// "no" and "yes". The tag must already hold one of these strings, because
					// calling equals on a null tag would throw.
					if(details_relative.getTag().equals("no")){
						details_relative.setVisibility(View.VISIBLE);
						details_relative.setTag("yes");
						expand_icon.setImageResource(R.drawable.arrow_down);
					}else{
						details_relative.setVisibility(View.GONE);
						details_relative.setTag("no");
						expand_icon.setImageResource(R.drawable.arrow_left);						
					}
					
					// The apps load whenever the inner list's tag equals "no". The list view,
					// progress bar and group id are passed to the task as a three-element array.
					if(installed_apps_listview.getTag().equals("no")){
						ProgressBar progress_bar = (ProgressBar)details_relative.findViewById(R.id.progress_bar);
						Object[] objParams = new Object[3];
						objParams[0] = installed_apps_listview;
						objParams[1] = progress_bar;
						objParams[2] = groupInfo.getId();
						new ListGroupAppsAsyncTask().execute(objParams);
					}
				}
			});
	    	
	    	editImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogForGroupMenuOptions(groupInfo.getId(),groupInfo.getName(),groupInfo.getIcon());					
				}
			});
	    	
	    	//show the group menu options in case of long click as well
	    	master_layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					dialogForGroupMenuOptions(groupInfo.getId(),groupInfo.getName(),groupInfo.getIcon());					
					return true;
				}
			});
	    }
		
		return view;
	}
	
	//Async class to list the group apps
	private class ListGroupAppsAsyncTask extends AsyncTask<Object, Void, Object[]>{
    	/**
    	 * Reads the group's apps and builds their adapter off the UI thread, then binds it on the
    	 * UI thread. Input arrives as [list view, progress bar, group id] and results return as
    	 * [list view, progress bar, adapter, group id], so index 2 changes meaning between the
    	 * two.
    	 */
    	@Override
		protected Object[] doInBackground(Object... params) {
			Object[] objParams = new Object[4];
			objParams[0] = params[0];
			objParams[1] = params[1];
			// The group id arrives boxed as an Object and is parsed back through toString.
			int groupId = Integer.parseInt(params[2].toString());
			List<AppInfo> info = dbHelper.getAllGroupApps(groupId);
			GroupAppsListAdapter appListAdapter = new GroupAppsListAdapter(mContext,dbHelper,info,R.layout.group_apps_list_item,groupId,(ListView)objParams[0]);
			objParams[2] = appListAdapter;	
			objParams[3] = groupId;
			return objParams;
		}
		
		@Override
		protected void onPostExecute(final Object[] results) {
			GroupAppsListAdapter appListAdapter = (GroupAppsListAdapter)results[2];
			ListView appListView = (ListView)results[0];
			ProgressBar progressBar = (ProgressBar)results[1];
			final int groupId = Integer.parseInt(results[3].toString());
			// Binding happens here on the UI thread, after which the list is made focusable and
			// clickable so the long-press handler can fire.
			appListView.setAdapter(appListAdapter);
			appListView.setFocusable(true);
			appListView.setClickable(true);
			appListView.setLongClickable(true);			
			appListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        	@Override
	            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
	        		// The long-pressed row must carry the app id in its star icon's tag and the
	        		// package name in its title's tag, because both values are read back from
	        		// those tags.
	        		ImageView starImageView = (ImageView)view.findViewById(R.id.star_icon);
	        		TextView app_title = (TextView)view.findViewById(R.id.app_title);
	        		dialogForAppMenuOptions(Integer.parseInt(starImageView.getTag().toString()),app_title.getTag().toString(),groupId);
	        		return true;
	    		}
	        });		
			// Sizing runs after setAdapter and before the list is made visible; the progress bar
			// is hidden last.
			Utils.setListViewHeightBasedOnChildren(appListView);
			appListView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Starts the per-app options activity with the package name and app id as extras.
	 */
	private void dialogForAppMenuOptions(int appId,String packageName,int groupId) {
		Intent i = new Intent(mContext,AppOptionsDialogActivity.class);
		i.putExtra("packageName", packageName);
		i.putExtra("appId", appId);
		mContext.startActivity(i);
	}
	
	/**
	 * Builds a title-less custom dialog for one group. The id, name and icon are captured when the
	 * dialog opens, so every action uses those values.
	 */
	private void dialogForGroupMenuOptions(final int groupId,final String groupName,final int groupIcon) {
		final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.group_menu_options);
        TextView group_name_text = (TextView)dialog.findViewById(R.id.group_name_text);
        RelativeLayout rename_relative = (RelativeLayout)dialog.findViewById(R.id.rename_relative);
        RelativeLayout delete_relative = (RelativeLayout)dialog.findViewById(R.id.delete_relative);
        RelativeLayout select_apps_relative = (RelativeLayout)dialog.findViewById(R.id.select_apps_relative);
        RelativeLayout add_to_home_relative=(RelativeLayout)dialog.findViewById(R.id.add_to_home_relative);
        group_name_text.setText(groupName);
        
        rename_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = mContext.getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.rename_group_name, null);
				final EditText group_name_text = (EditText) dialoglayout.findViewById(R.id.group_name_text);
				group_name_text.setText(groupName);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// On OK the in-memory group is renamed and the list redrawn, and then
							// the new name is saved together with the group's existing icon and
							// star.
							GroupInfo group_info = getById(groupId);
							group_info.setName(group_name_text.getText().toString());
							notifyDataSetChanged();
							dbHelper.updateGroup(group_info.getId(), group_name_text.getText().toString(), group_info.getIcon(), group_info.getStar());
							dialog.dismiss();
							activity.showInterstitialAd();
						}
					}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setView(dialoglayout);
				builder.show();
				// The menu is cancelled as soon as the rename prompt is shown, so only the prompt
				// stays on screen.
				dialog.cancel();
			}
		});
        
        delete_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is refused while the group still has any app; a null result from
				// getAllGroupApps counts as empty.
				List<AppInfo> appList = dbHelper.getAllGroupApps(groupId);
				if(appList != null && appList.size() > 0){
					Toast.makeText(mContext, "Only empty group can be deleted.", Toast.LENGTH_LONG).show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Delete group " + groupName + "?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Removes the row and redraws before deleting the database
									// record.
									remove(groupId);
									notifyDataSetChanged();
									dbHelper.deleteGroup(groupId);
									dialog.dismiss();
									Toast.makeText(mContext,groupName + " deleted successfully.",Toast.LENGTH_LONG).show();
									activity.showInterstitialAd();
								}
							})
							.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					dialog.cancel();
				}
			}
		});
        
        select_apps_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSelectedItems holds positions in appList, not app ids, and starts with the
				// positions of apps already in the group. For example, apps [A, B, C] with only B
				// in the group give checkeds [false, true, false] and mSelectedItems [1].
				final List<Integer> mSelectedItems = new ArrayList<Integer>();
				final List<AppInfo> appList = dbHelper.getAllApp();
				final List<AppInfo> selectedAppList = dbHelper.getAllGroupApps(groupId);
				CharSequence[] apps = new CharSequence[appList.size()];
				boolean[] checkeds = new boolean[appList.size()];
				
				int i = 0;
				for (AppInfo app : appList) {
				    apps[i] = app.getTitle();
				    boolean checked = false;
				    for(AppInfo selectedApp : selectedAppList){
				    	if(app.getId() == selectedApp.getId()){
				    		checked = true;
				    		mSelectedItems.add(i);
				    		break;
				    	}
				    }
				    checkeds[i] = checked;
				    i++;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select apps")
					.setMultiChoiceItems(apps, checkeds,new DialogInterface.OnMultiChoiceClickListener() {
				           @Override
				           public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				               if (isChecked) {
				                  mSelectedItems.add(which);
				               } else if (mSelectedItems.contains(which)) {
				                   // Integer.valueOf makes remove drop the value which rather than
				                   // the element at index which. For example, with [1, 2],
				                   // unchecking position 2 leaves [1].
				                   mSelectedItems.remove(Integer.valueOf(which));
				               }
				           }
				    })	
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Membership is replaced as a whole: every link for the group is
							// deleted, then one link is inserted for each selected position. The
							// activity is then finished and started again so the screen reloads
							// from the database.
							dbHelper.deleteGroupAppsByGroupId(groupId);
							for(int pos : mSelectedItems){
								AppInfo appInfo = appList.get(pos);								
								dbHelper.insertGroupApp(groupId, appInfo.getId());
							}
							mContext.finish();
							mContext.startActivity(new Intent(mContext,EditGroupActivity.class));
							Toast.makeText(mContext,"Apps added to " + groupName + " successfully.",Toast.LENGTH_LONG).show();
							dialog.dismiss();
							activity.showInterstitialAd();
						}
					}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.show();
				// The menu closes as soon as the selection dialog is shown.
				dialog.dismiss();
			}
		});
        
        add_to_home_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the confirmation first, then passes the name, icon and id to
				// Utils.addShortcut and closes the menu.
				Toast.makeText(mContext, "Shortcut for " + groupName + " added to home screen.", Toast.LENGTH_SHORT).show();
				Utils.addShortcut(mContext,groupName, groupIcon, groupId);
				dialog.dismiss();
				activity.showInterstitialAd();
			}
		});                     
        dialog.show();		
	}	
}
