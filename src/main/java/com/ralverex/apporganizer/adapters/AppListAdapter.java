/*
 * List adapter over installed-app records that draws each row with a title, icon, star and
 * selection checkbox, and lets the star be toggled and saved through DBHelper. The list passed to
 * the constructor is used directly, so sort, add and remove change it in place, and none of them
 * calls notifyDataSetChanged. Lookups, sort, add, remove and copy lock on a static object shared
 * by every instance of this adapter.
 */
package com.ralverex.apporganizer.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private static Object mLocker = new Object();
    private List<AppInfo> mItems;
    private Context mContext;
    private LayoutInflater mInflater;

    private int mId;
    private DBHelper dbHelper;
    
    public AppListAdapter(Context context,DBHelper dbHelper, List<AppInfo> items,int id) {
    	this.dbHelper = dbHelper;
    	this.mContext=context;
        mItems = items;
        mId = id;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Walks every row and counts those whose isSelected is true; the count is zero for an empty
     * list.
     */
    public int getSelectedAppsCount(){
    	int count=0;
    	int limit= getCount();
    	for(int i=0;i<limit;i++){
    		if(((AppInfo)getItem(i)).isSelected())count++;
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
        // The position doubles as the id, so ids shift after a sort or a remove.
        return position;
    }
    
    public AppInfo getAppById(int id) {
    	synchronized (mLocker) {
    		for (AppInfo app : mItems) {
    			if (app.getId() == id)
    				return app;
    		}
    		return null;
		}
    }
    /**
     * True when key1's title comes after key2's, ignoring case. For example, "beta" against
     * "Alpha" gives true, which tells sort to swap the two.
     */
    private boolean compare(AppInfo key1,AppInfo key2)
	{
		int result= key1.getTitle().compareToIgnoreCase(key2.getTitle());
    	if(result>0)return true;
    	else return false;
	}
    /**
     * Bubble sort by title, where each pass walks from the end down to i so the smallest remaining
     * title rises to index i. For [C, A, B], pass 0 swaps C and A to give [A, C, B], and pass 1
     * swaps C and B to give [A, B, C].
     */
    public void sort()
	{
		synchronized(mLocker)
		{
			for(int i=0;i<mItems.size();i++)
			{
				for(int j=mItems.size()-2;j>=i;j--)
				{
					if(compare(mItems.get(j),mItems.get(j+1))){
						 swap(mItems,j,j+1);
					}
				}
			} 			
		}		
	}
    private void swap(List<AppInfo> a,int i,int j)
	{
		AppInfo temp=a.get(i);
		a.set(i, a.get(j));
		a.set(j,temp);
	}    
    
    public void add(AppInfo appInfo) 
	{
    	if (mItems != null)
		{
			synchronized (mLocker) 
			{
				mItems.add(appInfo);
			}
		}
		
	}
    
    /**
     * Drops only the first record with a matching package name and does nothing if none match.
     */
    public void remove(String packageName)
	{
		synchronized(mLocker)
		{	
			for(int i=0;i<mItems.size();i++){
				if(mItems.get(i).getPackageName().equals(packageName)){
					mItems.remove(i);
					break;
				}
			}			
		}		
	}
    /**
     * Returns a new list holding the same AppInfo objects, so edits to an entry show in both lists
     * while adding or removing entries does not. Returns null if the adapter has no list.
     */
    public List<AppInfo> copyBindedAppList()
	{
		if (mItems != null)
		{
			synchronized (mLocker) 
			{
				List<AppInfo> bindedList = new ArrayList<AppInfo>();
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
	public View getView(int position, View view, ViewGroup parent) 
	{
		// Recycled rows are reused as they are; only a null view is inflated, using the layout id
		// given to the constructor.
		if(view==null){
			view = mInflater.inflate(mId, null);
		}
		
		final AppInfo item = (AppInfo)getItem(position);		
		if (item == null) 
		{
			view = null;
		} 
	    else 
	    {
	    	TextView titleView = (TextView) view.findViewById(R.id.app_title);
	    	ImageView iconView = (ImageView) view.findViewById(R.id.app_icon);
	    	ImageView starImageView = (ImageView) view.findViewById(R.id.star_icon);
	    	CheckBox selectBox= (CheckBox)view.findViewById(R.id.app_select);
	    	
	    	titleView.setText(item.getTitleWithVersion());
	    	try {
	    		// Falls back to the system's default activity icon when the package can no longer
	    		// be found.
	    		iconView.setImageDrawable(mContext.getPackageManager().getApplicationIcon(item.getPackageName()));
	    	} catch (PackageManager.NameNotFoundException e) {
	    		iconView.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
	    	}
	    	
	    	if(item.isStar())starImageView.setImageResource(R.drawable.star_selected);
	    	else starImageView.setImageResource(R.drawable.star_unselected);
	    	
	    	// The app id is stored on the star so the click handler can look the record up again
	    	// by id.
	    	starImageView.setTag(item.getId());
	    	
	    	starImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parses the id back from the tag, flips the live record's star between 0 and
					// 1, and saves every field through updateApp. It then redraws the list so the
					// star image follows the new value.
					int id=Integer.parseInt(v.getTag().toString());
					AppInfo appInfo= getAppById(id);
					if(appInfo!=null){
						if(appInfo.isStar())appInfo.setStar(0);
						else appInfo.setStar(1);
						
						dbHelper.updateApp(appInfo.getId(),appInfo.getTitle(),appInfo.getTitleWithVersion(),appInfo.getPackageName(), appInfo.getVersionName(), appInfo.getStar());
						
						notifyDataSetChanged();
					}
				}
			});
	    	
	    	selectBox.setChecked(item.isSelected());
	    }

		return view;
	}
}
