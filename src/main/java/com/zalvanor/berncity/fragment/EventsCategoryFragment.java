/*
 * Shows the top-level event categories (parent id "0") and sends each tap either to a nested
 * category list or straight to that category's events. After the list is loaded from the database
 * into parallel lists, the click handler reopens the database and counts the tapped category's
 * children. No children opens an EventsFragment, otherwise an EventsCategory2Fragment. Both get
 * the same bundle of id, title, showBack and comin, and comin picks whether the more tab or the
 * events tab stack receives them. The header text comes from a screen-name query, not from an
 * argument.
 */
package com.zalvanor.berncity.fragment;

import android.app.ProgressDialog;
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

import com.zalvanor.adapter.ListEventsAdapterCategory;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class EventsCategoryFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Filled in step from each cursor row, so the same index in title, category_id and thumb_path
	 * describes one category.
	 */
	ArrayList<Object> title, thumb_path, category_id;

	ListEventsAdapterCategory adapter;
	Cursor c2;
	ListView list;

	ImageView img;
	ProgressDialog mProgressDialog;
	Button ib_back;
	boolean showback;

	String comin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation; showBack and comin are read from them here.
		showback = getArguments().getBoolean("showBack");

		comin = (getArguments().getString("comin"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eventscategory, container, false);
		try {
			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			LinearLayout rel = (LinearLayout) view.findViewById(R.id.rel_music);
			rel.setBackgroundDrawable(Util.HeaderBackground());
			LinearLayout lv = (LinearLayout) view
					.findViewById(R.id.events_cat_layout);
			lv.setBackgroundColor(Util.List_back_Colorcode());
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			if (!showback)
				ib_back.setVisibility(View.INVISIBLE);
			ib_back.setOnClickListener(this);

			list = (ListView) view.findViewById(R.id.list_category);
			title = new ArrayList<Object>();
			category_id = new ArrayList<Object>();
			thumb_path = new ArrayList<Object>();
			final DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor c0 = dba.getScreenName("5",
					Constant.LANGUAGE_ID);

			// Header text and style are set only when the screen-name query for screen "5" returns
			// a row; otherwise the inflated layout's text stays.
			if (c0.getCount() > 0) {
				((TextView) view.findViewById(R.id.txt_music)).setText(c0.getString(0));
				((TextView) view.findViewById(R.id.txt_music))
						.setTextColor(Util.HeaderFontColorcode());
				((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util
						.font(getActivity(), Constant.HEADER_FONT_TYPE));
				((TextView) view.findViewById(R.id.txt_music)).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						Float.parseFloat((Util.Header_font_size())));
			}
			c0.close();
			// Parent id "0" selects top-level categories; the nested fragment runs the same query
			// with a real category id.
			Cursor c = dba.getEventsCategory("0", Constant.LANGUAGE_ID);

			System.out.println("In events Category count:::::::"
					+ c.getCount());

			if (c.getCount() > 0) {
				// For 4 rows, positions 0 to 3 are appended in order, matching the list positions
				// the click handler receives.
				for (int i = 0; i < c.getCount(); i++) {
					System.out.println(c.getString(2));
					title.add(c.getString(1));
					category_id.add(c.getString(0));
					System.out
							.println("In event Category icon path :::::::"
									+ c.getString(2));

					thumb_path.add(c.getString(2));
					c.moveToNext();
				}
				c.close();
			}
			dba.close();
			adapter = new ListEventsAdapterCategory(getActivity(), title,
					category_id, thumb_path);
			list.setAdapter(adapter);

			// An empty result shows a toast that the posted runnable cancels after 500 ms.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(),
						"No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);

			}
			dba.close();

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// dba was closed after loading, so each tap opens it again and closes it with
					// c2 at the end; dba is final so this listener can capture it.
					dba.open();
					c2 = dba.getEventsCategory(category_id.get(arg2)
							.toString(), Constant.LANGUAGE_ID);

					System.out.println("In Event Category  count::::::: "
							+ c2.getCount());

					// A category with no children is a leaf whose events are shown directly; if
					// the tapped id has subcategories, EventsCategory2Fragment is pushed with that
					// id instead.
					if (c2.getCount() == 0) {
						Bundle b2 = new Bundle();
						EventsFragment f2 = new EventsFragment();
						b2.putString("category_id", category_id.get(arg2)
								.toString());

						b2.putString("title", title.get(arg2).toString());
						b2.putBoolean("showBack", true);
						// A comin of "tab" targets the events tab stack, and any other value the
						// more tab stack; comin is forwarded so deeper screens choose the same
						// stack.
						if (!comin.equals("tab")) {
							b2.putString("comin", comin);
							f2.setArguments(b2);
							mActivity.pushFragments(
									"tab_more_identifier", f2, true,
									true);
						} else {
							b2.putString("comin", comin);
							f2.setArguments(b2);
							mActivity.pushFragments(
									"tab_events_identifier", f2, true,
									true);
						}
					} else {
						// The nested list gets the tapped id as its parent category_id and the
						// tapped title as its header text.
						EventsCategory2Fragment f2 = new EventsCategory2Fragment();
						Bundle b1 = new Bundle();
						b1.putString("category_id", category_id.get(arg2)
								.toString());

						b1.putString("title", title.get(arg2).toString());
						b1.putBoolean("showBack", true);
						if (!comin.equals("tab")) {
							b1.putString("comin", comin);
							f2.setArguments(b1);
							mActivity.pushFragments(
									"tab_more_identifier", f2, true,
									true);
						} else {
							b1.putString("comin", comin);
							f2.setArguments(b1);
							mActivity.pushFragments(
									"tab_events_identifier", f2, true,
									true);
						}
					}

					// Runs after either push, so the child-count cursor and database are released
					// on both paths.
					c2.close();
					dba.close();
				}
			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		} catch (Exception e) {
			// Any setup exception is printed, and the view is still returned as built so far.
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Back pops this fragment from the current tab's stack.
		if (v == ib_back) {
			mActivity.popFragments();
		}

	}

}
