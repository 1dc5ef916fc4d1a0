/*
 * Picks the music tab's first screen when this fragment is created, by counting the music
 * categories for the current language. It reads the name of screen "13" as the header title, then
 * pushes either MusicFragment for the single category or MusicCategoryFragment. Both get comin
 * "tab" and no back button. onCreateView returns null, so this fragment draws nothing itself.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

/**
 * Has no view of its own; on creation it pushes either one category's tracks or the category list
 * onto the music tab.
 */
public class MusicMainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			Cursor c = dba.getMusicCategory(Constant.LANGUAGE_ID);
			Cursor c_title = dba.getScreenName("13", Constant.LANGUAGE_ID);
			// Stays empty when the screen name query returns no row.
			String Title = "";
			if (c_title.getCount() > 0) {
				// Column 0 of the screen name row is the displayed name.
				Title = c_title.getString(0).toString();
			}

			// Exactly one music category opens its track list directly. Zero or several
			// categories open the category list.
			if (c.getCount() == 1) {
				MusicFragment fragment = new MusicFragment();
				Bundle args = new Bundle();
				// Column 0 of the only category row is the id that MusicFragment queries its
				// tracks by.
				args.putString("cat_id", c.getString(0));
				args.putString("title", Title);
				args.putString("comin", "tab");
				args.putBoolean("showBack", false);
				fragment.setArguments(args);
				mActivity.pushFragments("tab_music_identifier", fragment, false, true);
			} else {
				// The category list gets no title argument from here.
				MusicCategoryFragment fragment1 = new MusicCategoryFragment();
				Bundle args = new Bundle();
				args.putBoolean("showBack", false);
				args.putString("comin", "tab");
				fragment1.setArguments(args);
				mActivity.pushFragments("tab_music_identifier", fragment1, false, true);
			}
			c.close();
			c_title.close();
			dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is drawn here. The pushed screen is what the tab shows.
		return null;
	}
}
