/*
 * Picks which events screen the events tab opens first, based on the number of top-level
 * categories (parent "0") and their children, and pushes it onto the "tab_events_identifier"
 * stack. With exactly one top-level category, one child opens EventsFragment for that child,
 * several children open EventsCategory2Fragment for the parent, and none opens EventsFragment for
 * the parent. Any other count opens EventsCategoryFragment without a category or title.
 * onCreateView returns null, so this fragment has no view of its own.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class EventsMainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		try {

			EventsCategoryFragment mEventsCategoryFragment = new EventsCategoryFragment();
			EventsCategory2Fragment mEventsCategory2Fragment = new EventsCategory2Fragment();
			EventsFragment mEventsFragment = new EventsFragment();
			
			DBAdapter db = new DBAdapter(getActivity());
			db.open();
			Cursor c = db.getEventsCategory("0",
					Constant.LANGUAGE_ID);
			Cursor c1 = db.getScreenName("5",Constant.LANGUAGE_ID);
			// The title stays "" when screen "5" has no name row.
			String EventsTitle = "";
			if(c1.getCount()>0)
			{
				EventsTitle = c1.getString(0).toString();
			}
			System.out.println("In tab events Category count:::::::"
					+ c.getCount());
			if (c.getCount() == 1) {
				Cursor c2 = db.getEventsCategory(c.getString(0),
						Constant.LANGUAGE_ID);
				// The counts 1, more than 1 and 0 cover every result, so exactly one branch pushes
				// a screen and closes c2.
				if (c2.getCount() == 1) {
					Bundle bundle13 = new Bundle();
					bundle13.putBoolean("showBack", false);
					bundle13.putString("category_id", c2.getString(0));
					bundle13.putString("title", EventsTitle);
					bundle13.putString("comin", "tab");
					c2.close();
					mEventsFragment.setArguments(bundle13);
					mActivity.pushFragments("tab_events_identifier",
							mEventsFragment, false, true);
				} else if (c2.getCount() > 1) {
					Bundle bundle13 = new Bundle();
					bundle13.putString("category_id", c.getString(0));
					bundle13.putBoolean("showBack", false);
					bundle13.putString("title", EventsTitle);
					bundle13.putString("comin", "tab");
					c2.close();
					mEventsCategory2Fragment.setArguments(bundle13);
					mActivity.pushFragments("tab_events_identifier",
							mEventsCategory2Fragment, false, true);
				} else if (c2.getCount() == 0) {
					Bundle bundle13 = new Bundle();
					bundle13.putString("category_id", c.getString(0));
					bundle13.putBoolean("showBack", false);
					bundle13.putString("title", EventsTitle);
					bundle13.putString("comin", "tab");
					c2.close();
					mEventsFragment.setArguments(bundle13);
					mActivity.pushFragments("tab_events_identifier",
							mEventsFragment, false, true);
				}
			}
			 else {

				// With zero or several top-level categories, only "showBack" and "comin" are
				// passed; category and title are left out.
				Bundle bundle13 = new Bundle();
				bundle13.putBoolean("showBack", false);
				bundle13.putString("comin", "tab");
				mEventsCategoryFragment.setArguments(bundle13);
				mActivity.pushFragments("tab_events_identifier",
						mEventsCategoryFragment, false, true);
			}
			c.close();
			db.close(); 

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
