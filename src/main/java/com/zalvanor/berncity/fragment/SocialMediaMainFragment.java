/*
 * Picks what the social-media tab opens with, when the fragment is created. It counts the
 * social-media rows for the current language and pushes a web view for a single row or the list
 * fragment otherwise, under "tab_socialmedia_identifier". It builds no view of its own, and any
 * exception is printed and swallowed.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class SocialMediaMainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			
			Cursor cur = dba.getSocialMedia(Constant.LANGUAGE_ID);
			
			
			SocialMediaFragment f2 = new SocialMediaFragment();
			
			Cursor c1 = dba.getScreenName("9",Constant.LANGUAGE_ID);
			// With exactly one row the list is skipped: the web view's title and URL come from
			// columns 0 and 1 of the screen-name cursor for screen "9", not from cur.
			if (cur.getCount() == 1) {
				WebviewFragment f = new WebviewFragment();
				Bundle b = new Bundle();
				b.putString("title", c1.getString(0));
				b.putString("website_url", c1.getString(1));
				b.putString("classname", "SocialMedia");
				b.putBoolean("showBack", false);
				f.setArguments(b);
				mActivity.pushFragments("tab_socialmedia_identifier",f, false, true);
			}

			else {
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				f2.setArguments(b);
				mActivity.pushFragments("tab_socialmedia_identifier",f2, false, true);
			}
			cur.close();c1.close();dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
