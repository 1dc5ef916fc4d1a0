/*
 * Shows the subcategories of one event category, read from the local database into parallel lists
 * and displayed in a list, where tapping a row opens an EventsFragment for that row. The arguments
 * bundle supplies the parent category id, the header title, whether the back button shows, and the
 * comin value that picks which tab stack gets the next fragment. onCreate reads the arguments and
 * onCreateView builds the header and list. The click listener uses the row position to index the
 * same lists the adapter was built from.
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

public class EventsCategory2Fragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * title, category_id and thumb_path are filled in step from each cursor row, so index i in
	 * each refers to the same category, and the click handler relies on that.
	 */
	ArrayList<Object> title, thumb_path, category_id,events_count;

	ListEventsAdapterCategory adapter;
	Cursor c2;
	ListView list;

	ImageView img;
	ProgressDialog mProgressDialog;
	Button ib_back;
	boolean showback;

	String CategoryID, Title;

	String comin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before this fragment is created, because every value here is read
		// from getArguments().
		showback = getArguments().getBoolean("showBack");

		CategoryID = (getArguments().getString("category_id"));
		Title = (getArguments().getString("title"));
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
			// The header text comes from the Title argument given by the parent list, styled with
			// the shared header colour, font and dip size from Util.
			Cursor c0 = dba.getScreenName("5",
					Constant.LANGUAGE_ID);

			((TextView) view.findViewById(R.id.txt_music)).setText(Title);
			((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util
					.HeaderFontColorcode());
			((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util
					.font(getActivity(), Constant.HEADER_FONT_TYPE));
			((TextView) view.findViewById(R.id.txt_music)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat((Util.Header_font_size())));
			c0.close();
			// Selects rows whose parent is CategoryID; the loop reads column 0 as id, 1 as title
			// and 2 as icon path.
			Cursor c = dba.getEventsCategory(CategoryID,
					Constant.LANGUAGE_ID);

			System.out.println("In events Category count:::::::"
					+ c.getCount());

			if (c.getCount() > 0) {
				// Steps by count with moveToNext, so for 3 rows, rows 0, 1 and 2 are appended to
				// all three lists in the same order.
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

			// With no rows the list stays empty and a toast appears; the handler cancels it after
			// 500 ms, sooner than LENGTH_SHORT would.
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

					EventsFragment f2 = new EventsFragment();
					Bundle b1 = new Bundle();
					// arg2 is the tapped position, usable as an index because the adapter shows
					// these same lists.
					b1.putString("category_id", category_id.get(arg2)
							.toString());

					b1.putString("title", title.get(arg2).toString());
					b1.putBoolean("showBack", true);
					// Any comin other than "tab" pushes onto the more tab stack and "tab" pushes
					// onto the events tab stack; comin is passed on so the next screen routes the
					// same way.
					if (!comin.equals("tab")) {
						b1.putString("comin", comin);
						f2.setArguments(b1);
						mActivity.pushFragments(
								"tab_more_identifier", f2, true, true);
					} else {
						b1.putString("comin", comin);
						f2.setArguments(b1);
						mActivity.pushFragments(
								"tab_events_identifier", f2, true,
								true);
					}

				}
			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		} catch (Exception e) {
			// A setup failure is only printed, and the partly configured view is still returned.
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Back pops this fragment off the current tab's stack.
		if (v == ib_back) {
			mActivity.popFragments();
		}

	}

}
