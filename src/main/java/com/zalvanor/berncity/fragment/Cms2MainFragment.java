/*
 * Chooses the first screen of the CMS tab and pushes it during onCreate; it supplies no view of
 * its own, because onCreateView returns null. With exactly one top-level entry, it opens the list
 * screen if that entry has children and the entry's detail screen if it has none. With zero or
 * several entries it opens the list screen. Every pushed fragment gets showBack false and comin
 * "tab".
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class Cms2MainFragment extends BaseFragment {
										
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			DBAdapter dba= new DBAdapter(getActivity());
			dba.open();
			
			Cursor c=dba.getCms2(Constant.LANGUAGE_ID, "0");
			
			Cms2Fragment f2 = new Cms2Fragment();
			CmsChild2Fragment f3 = new CmsChild2Fragment();

	    	 Cursor c0 = dba.getScreenName("11",
	        		Constant.LANGUAGE_ID);
	    	// This stays empty when no screen-name row exists; it is used only as the title when
	    	// the single entry is opened directly.
	    	String Cms2Title="";
	    	 
	    	if (c0.getCount() > 0) 
	    		 Cms2Title = c0.getString(0).toString();
	        
	    
			
			
			// c.getString(0) is the single entry's ID, which is reused as the parent ID to look up
			// its children.
			if(c.getCount()==1)
			{
				Cursor cur_child = dba.getCms2(Constant.LANGUAGE_ID,
						c.getString(0));

				if(cur_child.getCount()>0)
				{
					Bundle b = new Bundle();
					b.putBoolean("showBack", false);
					b.putString("comin","tab");

					f2.setArguments(b);

					mActivity.pushFragments("tab_cms2_identifier", f2, false, true);
				}
				else
				{
					Bundle b = new Bundle();
					b.putString("CmsID", c.getString(0));
					b.putBoolean("showBack", false);
					b.putString("title", Cms2Title);
					b.putString("comin","tab");				
					f3.setArguments(b);
					mActivity.pushFragments("tab_cms2_identifier", f3, false, true);
				}
			}
			else
			{
				// Zero or more than one top-level entry goes to the list screen.
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				b.putString("comin","tab");

				f2.setArguments(b);

				mActivity.pushFragments("tab_cms2_identifier", f2, false, true);
			}
			
			c.close();
			dba.close();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
