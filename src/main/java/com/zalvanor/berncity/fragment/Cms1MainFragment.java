/*
 * Chooses the first screen of the CMS tab in onCreate and pushes it onto "tab_cms1_identifier"
 * with no back button, while its own view is null. With exactly one top-level entry, it queries
 * that entry's children. If any exist, the list fragment is pushed; otherwise CmsChild1Fragment
 * opens the entry directly under the screen-name title. Zero entries or several entries push the
 * list.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class Cms1MainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor c = dba.getCms1(Constant.LANGUAGE_ID, "0");
			Cms1Fragment f2 = new Cms1Fragment();
			CmsChild1Fragment f3 = new CmsChild1Fragment();
			Cursor c0 = dba.getScreenName("10", Constant.LANGUAGE_ID);

			String Cms1Title = "";
			if (c0.getCount() > 0) {

				Cms1Title = c0.getString(0).toString();
			}
			if (c.getCount() == 1) {
				// The single entry's id is used as the parent id to look for its child pages.
				Cursor cur_child = dba.getCms1(Constant.LANGUAGE_ID,
						c.getString(0));

				if (cur_child.getCount() > 0) {
					Bundle b = new Bundle();

					// comin "tab" makes the pushed fragment send its own children to the cms1
					// stack as well.
					b.putBoolean("showBack", false);
					b.putString("comin", "tab");
					f2.setArguments(b);

					mActivity.pushFragments("tab_cms1_identifier", f2, false,
							true);
				} else {
					Bundle b = new Bundle();

					b.putString("CmsID", c.getString(0));
					b.putBoolean("showBack", false);
					b.putString("title", Cms1Title);
					b.putString("comin", "tab");
					f3.setArguments(b);

					mActivity.pushFragments("tab_cms1_identifier", f3, false,
							true);
				}

			} else {
				Bundle b = new Bundle();
				b.putBoolean("showBack", false);
				b.putString("comin", "tab");
				f2.setArguments(b);

				mActivity.pushFragments("tab_cms1_identifier", f2, false, true);
			}
			c.close();
			dba.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

}
