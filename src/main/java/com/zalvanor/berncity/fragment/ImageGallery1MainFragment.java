/*
 * Chooses the first screen of this image gallery tab. It reads the gallery categories and the
 * title of screen "12" from the database. A single category opens its image grid directly;
 * otherwise the category list is shown. Both are pushed without a back button onto
 * "tab_imagegallery1_identifier".
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class ImageGallery1MainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor c = dba.getImageGalleryCategory1(Constant.LANGUAGE_ID);
			Cursor c1 = dba.getScreenName("12", Constant.LANGUAGE_ID);
			String GalleryTitle = "";
			if (c1.getCount() > 0) {
				// The title stays empty when screen "12" has no row.
				GalleryTitle = c1.getString(0).toString();
			}
			ImageGallery1CategoryFragment f2 = new ImageGallery1CategoryFragment();

			// a single category opens its gallery directly
			if (c.getCount() == 1) {
				ImageGallery1Fragment f22 = new ImageGallery1Fragment();
				Bundle b = new Bundle();
				b.putString("cat_id", c.getString(0));
				b.putString("title", GalleryTitle);
				b.putBoolean("showBack", false);
				f22.setArguments(b);
				// The replacement is pushed from onCreate, so this fragment only redirects.
				mActivity.pushFragments("tab_imagegallery1_identifier", f22, false, true);
			} else {
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				f2.setArguments(b);
				mActivity.pushFragments("tab_imagegallery1_identifier", f2, false, true);
			}
			// Cursors and database are closed after the push, because c.getString(0) is read while
			// building the arguments.
			c.close();
			c1.close();
			dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null view means this fragment never draws anything itself.
		return null;
	}
}
