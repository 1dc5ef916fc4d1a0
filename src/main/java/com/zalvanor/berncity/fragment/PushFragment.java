/*
 * Shows the current language's push messages, queried with the current UTC time, each with its day
 * number, month name and category. onCreateView resets the unread counter in shared preferences,
 * reads the messages into parallel lists, then looks up one category id per message and that
 * category's name and colour, and hands every list to ListAdapterPush. getDatein_format and
 * getDay_format both take apart the date column's leading "yyyy-MM-dd" part. A tap opens
 * PushDetailsFragment with the message id, on the stack chosen by showback.
 */
package com.zalvanor.berncity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.zalvanor.adapter.ListAdapterPush;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the push messages of the current language. Tapping one opens PushDetailsFragment. The
 * fragment twin of the PushMessage activity.
 */
public class PushFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Parallel lists: index i of each describes the same message, and ListAdapterPush reads them
	 * by position.
	 */
	ArrayList<String> push_title;
	ArrayList<String> push_desc;
	ArrayList<Object> push_date;
	ArrayList<String> push_dayname;
	ArrayList<String> pushmessage_id;
	ArrayList<String> push_Category_id;
	ArrayList<String> push_Category;
	ArrayList<String> push_Category_color;
	ListView list;
	ListAdapterPush adapter;
	Button ib_back;
	ImageView img;
	boolean showback;

	/**
	 * The key and file name of the unread counter, which is set to 0 each time this list is
	 * opened.
	 */
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";

	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only "showBack" is passed. It shows the back button and picks the stack for the details:
		// the more tab when true, the push tab otherwise.
		showback = getArguments().getBoolean("showBack");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pushmessage, container, false);

		img = (ImageView) view.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		((LinearLayout) view.findViewById(R.id.rel_music))
				.setBackgroundDrawable(Util.HeaderBackground());

		// Reset the unread push counter shown on the widget
		SharedPreferences settings = getActivity().getSharedPreferences(
				PUSH_PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PUSH_PREF_VALUE, 0);
		// commit writes synchronously, so the reset counter is stored before the list is built.
		editor.commit();

		((LinearLayout) view.findViewById(R.id.push_layout))
				.setBackgroundColor(Util.List_back_Colorcode());

		ib_back = (Button) view.findViewById(R.id.ib_back_music);
		if (showback)
			ib_back.setVisibility(View.VISIBLE);
		else
			ib_back.setVisibility(View.INVISIBLE);
		ib_back.setOnClickListener(this);

		list = (ListView) view.findViewById(R.id.push_list);

		push_title = new ArrayList<String>();
		push_desc = new ArrayList<String>();
		push_date = new ArrayList<Object>();
		push_dayname = new ArrayList<String>();
		pushmessage_id = new ArrayList<String>();
		push_Category_id = new ArrayList<String>();
		push_Category = new ArrayList<String>();
		push_Category_color = new ArrayList<String>();

		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			// Without a name row for screen "3" the header keeps the layout's text and default
			// style.
			Cursor c_screen = dba.getScreenName("3", Constant.LANGUAGE_ID);
			if (c_screen.getCount() > 0) {
				TextView title = (TextView) view.findViewById(R.id.txt_music);
				title.setText(c_screen.getString(0));
				title.setTextColor(Util.HeaderFontColorcode());
				title.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						Float.parseFloat(Util.Header_font_size()));
			}
			c_screen.close();

			// The current time is formatted in UTC with the same pattern as the stored dates and
			// passed to getPushMessages as the cut-off.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			final String cur_date = format.format(Calendar.getInstance().getTime());
			Cursor c = dba.getPushMessages(Constant.LANGUAGE_ID, cur_date);

			// Column 1 is the id, 3 the title, 4 the description and 5 the date.
			if (c.getCount() > 0) {
				// Reads and then advances, so the cursor must start on its first row. Both date
				// helpers parse the same column 5.
				for (int i = 0; i < c.getCount(); i++) {
					push_title.add(c.getString(3));
					pushmessage_id.add(c.getString(1));
					push_desc.add(c.getString(4));
					push_date.add(getDatein_format(c.getString(5).toString()));
					push_dayname.add(getDay_format(c.getString(5)));
					c.moveToNext();
				}
				for (int f = 0; f < pushmessage_id.size(); f++) {
					// One category per message, its first or "" for none, so that the category
					// lists line up with the messages by index.
					Cursor c_cat_id = dba.getPushMessageCategory(pushmessage_id.get(f));
					// Column 1 of the first category row is the id. Any further rows for the same
					// message are ignored.
					if (c_cat_id.getCount() > 0) {
						push_Category_id.add(c_cat_id.getString(1));
					} else {
						push_Category_id.add("");
					}
					c_cat_id.close();
				}
				for (int g = 0; g < push_Category_id.size(); g++) {
					Cursor c_cat_details = dba.getPushMessageCategoryDetails(
							push_Category_id.get(g), Constant.LANGUAGE_ID);
					if (c_cat_details.getCount() > 0) {
						// Column 0 is the category name and column 1 its colour. Each row found
						// adds one entry to both lists.
						for (int m = 0; m < c_cat_details.getCount(); m++) {
							push_Category.add(c_cat_details.getString(0));
							push_Category_color.add(c_cat_details.getString(1));
							c_cat_details.moveToNext();
						}
					} else {
						push_Category.add("");
						push_Category_color.add("101010"); // the adapter's colour for none
					}
					c_cat_details.close();
				}
			}
			c.close();
			dba.close();

			adapter = new ListAdapterPush(getActivity(), push_title, pushmessage_id,
					push_desc, push_date, push_dayname, push_Category,
					push_Category_color);
			list.setAdapter(adapter);

			// An empty result still gets an empty adapter. The notice is cancelled after 500 ms,
			// so it shows only briefly.
			if (pushmessage_id.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(), "No Data Found",
						Toast.LENGTH_SHORT);
				toast.show();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set outside the try, so rows that did load stay clickable even if a later query threw.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				PushDetailsFragment f2 = new PushDetailsFragment();
				Bundle b = new Bundle();
				// The id at the same index as the tapped row is passed to PushDetailsFragment.
				b.putString("pushmessage_id", pushmessage_id.get(position).toString());
				b.putBoolean("showBack", true);
				f2.setArguments(b);
				if (showback) {
					mActivity.pushFragments("tab_more_identifier", f2, true, true);
				} else {
					mActivity.pushFragments("tab_push_identifier", f2, true, true);
				}
			}
		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);

		return view;
	}

	/**
	 * Returns the day of the month as an Integer, or "" for an empty date. Example: a date part
	 * whose day field is "07" is formatted as weekday,"07", year, and the second comma field "07"
	 * parses to 7.
	 */
	public Object getDatein_format(String date) {

		String outDate = "";
		if (date.equals(null) || date.equals(""))
			return outDate;

		// Only the text before the first space is used, so the time of day is dropped.
		String prev_Date = date.split(" ")[0].trim();

		String year = (prev_Date.split("-"))[0].replace("-", "");
		String mon = (prev_Date.split("-"))[1].replace("-", "");
		String day = (prev_Date.split("-"))[2].replace("-", "");

		// The Date constructor counts years from 1900 and months from 0, so a month field "03"
		// becomes 2, which is March.
		Date d = new Date(Integer.valueOf(year) - 1900,
				Integer.valueOf(mon) - 1, Integer.valueOf(day));

		SimpleDateFormat df = new SimpleDateFormat("EE,dd, yyyy",
				Locale.getDefault());

		// Day of month as a number
		String[] dayname = df.format(d).split(",");

		return (Integer.parseInt(dayname[1]));
	}

	/**
	 * Returns the short month name in the device locale, for example "Mar" for a month field "03"
	 * in English, or "" for an empty date.
	 */
	public String getDay_format(String date) {

		String outDate = "";
		if (date.equals(null) || date.equals(""))
			return outDate;

		String prev_Date = date.split(" ")[0].trim();

		String year = (prev_Date.split("-"))[0].replace("-", "");
		String mon = (prev_Date.split("-"))[1].replace("-", "");
		String day = (prev_Date.split("-"))[2].replace("-", "");

		Date d = new Date(Integer.valueOf(year) - 1900,
				Integer.valueOf(mon) - 1, Integer.valueOf(day));

		SimpleDateFormat df = new SimpleDateFormat("EE,dd,MMM, yyyy",
				Locale.getDefault());

		// Short month name
		String[] dayname = df.format(d).split(",");
		// With the pattern "EE,dd,MMM, yyyy" the fields are weekday, day, month and year, so index
		// 2 is the month name.
		return (dayname[2]);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener. List rows use the item click listener.
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}
}
