/*
 * Shows the second set of website links as a list and opens the tapped link in a web view.
 * onCreate reads showBack from the arguments, and onCreateView then uses it to hide the back
 * button and to choose the tab the web view is pushed onto. The header title comes from screen
 * "14". Rows are collected from a two-level database lookup into three parallel lists that feed
 * ListAdapterWebsite1.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterWebsite1;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class Website1Fragment extends BaseFragment implements View.OnClickListener {

	Button ib_back;
	ImageView img;
	ListAdapterWebsite1 adapter;
	/**
	 * Set only from the "showBack" argument; it controls both the back button and the tab used for
	 * pushed web views.
	 */
	boolean showback;
	ListView list;
	/**
	 * Parallel lists: index i in each one describes the same list row, and they are filled
	 * together.
	 */
	ArrayList<Object> title, website_url, icon_path;
	String title_main, website_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created, or getArguments() returns null and
		// this line throws; both main fragments set them.
		showback = getArguments().getBoolean("showBack");
		System.out.println("show back value in push fragment details: " + showback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.website, container, false);

		img = (ImageView) view.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);

		ib_back = (Button) view.findViewById(R.id.ib_back_music);

		((LinearLayout) view.findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());

		((LinearLayout) view.findViewById(R.id.website_layout)).setBackgroundColor(Util.List_back_Colorcode());

		list = (ListView) view.findViewById(R.id.list_website);

		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		title = new ArrayList<Object>();
		website_url = new ArrayList<Object>();
		icon_path = new ArrayList<Object>();

		try {

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// title_main stays null when screen "14" has no row, and clicked items then pass a
			// null title.
			Cursor c1 = dba.getScreenName("14",Constant.LANGUAGE_ID);
			if (c1.getCount() > 0) {
				title_main = c1.getString(0).toString();
				((TextView) view.findViewById(R.id.txt_music)).setText(c1.getString(0));
				((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
				((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
				((TextView) view.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			}
			Cursor cur = dba.getWebsite1();

			if (cur.getCount() > 0) {
				// For each group row, column 0 is the key for the detail query, and every detail
				// row appends title, URL and icon path in that order. For example, groups holding
				// 3 and 1 details give 4 list rows.
				for (int i = 0; i < cur.getCount(); i++) {
					Cursor c = dba.getWebsiteDetails1(cur.getString(0),Constant.LANGUAGE_ID);
					if (c.getCount() > 0) {
						for (int j = 0; j < c.getCount(); j++) {
							title.add(c.getString(0));
							website_url.add(c.getString(1));
							icon_path.add(c.getString(2));
							c.moveToNext();
						}
					}
					cur.moveToNext();
				}
			} else {
				final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);

			}

			cur.close();
			dba.close();

			// The adapter gets the same list objects the click handler reads, so pos maps directly
			// to website_url.
			adapter = new ListAdapterWebsite1(getActivity(), title, website_url, icon_path);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					System.out.println(" list item view clicked :");

					WebviewFragment f2 = new WebviewFragment();
					Bundle b = new Bundle();
					b.putString("website_url", website_url.get(pos).toString());
					// The web view title is the screen header, not the tapped item's own title.
					b.putString("title", title_main);
					b.putString("classname", "Website");
					b.putBoolean("showBack", true);
					// A list opened with a back button was reached from another tab, so the web
					// view goes onto "tab_more_identifier"; as a tab root it stays on
					// "tab_website1_identifier".
					if (showback) {
						f2.setArguments(b);
						mActivity.pushFragments("tab_more_identifier", f2, true, true);
					} else {
						f2.setArguments(b);
						mActivity.pushFragments("tab_website1_identifier", f2, true, true);
					}

				}
			});
			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			// ListView divider height is in pixels, so this is a one-pixel line.
			list.setDividerHeight(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			// Popping the stack returns to whatever fragment pushed this list.
			mActivity.popFragments();
		}

	}
}
