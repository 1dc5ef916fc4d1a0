/*
 * Picks the first screen of the image gallery tab from the local database, without showing any
 * layout of its own. It reads the gallery categories and the gallery title (screen "7") for the
 * current language. Exactly one category pushes that category's gallery straight onto the
 * "tab_imagegallery_identifier" stack, with no back button. Any other count pushes the category
 * list instead.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class ImageGalleryMainFragment extends BaseFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			DBAdapter dba=new DBAdapter(getActivity());
			dba.open();
		
			Cursor c=dba.getImageGalleryCategory(Constant.LANGUAGE_ID);
			Cursor c_title=dba.getScreenName("7",Constant.LANGUAGE_ID);
			String GalleryTitle="";
			// The title stays empty when the screen-name query returns no row.
			if(c_title.getCount()>0){
				GalleryTitle=c_title.getString(0).toString();
			}
			
			ImageGalleryCategoryFragment fragment1 = new ImageGalleryCategoryFragment(); 
			// Zero categories also take the list branch, so an empty database still shows the
			// category screen.
			if(c.getCount()==1){
				// a single category opens its gallery directly
				ImageGalleryFragment fragment = new ImageGalleryFragment(); 
				Bundle args = new Bundle();
				args.putString("cat_id", c.getString(0));
				args.putString("title", GalleryTitle);
				args.putBoolean("showBack", false);
				fragment.setArguments(args);
				mActivity.pushFragments("tab_imagegallery_identifier", fragment, false,true);
			}else{
				Bundle args = new Bundle();
				args.putBoolean("showBack", false);
				fragment1.setArguments(args);
				mActivity.pushFragments("tab_imagegallery_identifier", fragment1, false,true);
			}
			c.close();
			c_title.close();
			dba.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null gives this fragment no view; it only routes to another fragment in
		// onCreate.
		return null;
	}
}
