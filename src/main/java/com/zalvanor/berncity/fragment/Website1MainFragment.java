/*
 * Picks what the second website tab opens with, when the fragment is created. If the first
 * database query returns exactly one row, it pushes a web view with that row's URL and the title
 * of screen "14". Otherwise it pushes Website1Fragment as the tab root without a back button.
 * Exceptions are printed and swallowed.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class Website1MainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor cur = dba.getWebsite1();
			Website1Fragment f2 = new Website1Fragment();
			// The first row's details are read before the count check, because the single-row
			// branch takes its URL from column 1 of this cursor.
			Cursor c = dba.getWebsiteDetails1(cur.getString(0),Constant.LANGUAGE_ID);
		if (cur.getCount() == 1) {
				WebviewFragment fr = new WebviewFragment();
				Bundle b = new Bundle();
				b.putString("title", dba.getScreenName("14",Constant.LANGUAGE_ID).getString(0));
				b.putString("website_url", c.getString(1));
				b.putString("classname", "Website1");
				b.putBoolean("showBack", false);
				fr.setArguments(b);
				mActivity.pushFragments("tab_website1_identifier", fr,false, true);
			}

			else {
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				f2.setArguments(b);
				mActivity.pushFragments("tab_website1_identifier",f2, false, true);
			}
			cur.close();
			c.close();dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
