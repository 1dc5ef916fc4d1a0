/*
 * Shows the top level of event categories inside a tab group. onCreate styles the header, reads
 * the showBack flag and calls loadCategories, which queries getEventsCategory with "0" and fills
 * three parallel lists (id, title, thumbnail path) that back ListEventsAdapterCategory. A tap runs
 * the same query with the tapped row's id: zero rows opens Events, any rows opens EventsCategory2,
 * and both are pushed through the parent TabGroupActivity. getParent() is cast to TabGroupActivity
 * and also serves as the database context, so the activity must run as a child of a tab group.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListEventsAdapterCategory;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class EventsCategory extends Activity {

	/**
	 * Parallel lists filled together in loadCategories: index i of each holds the id, title and
	 * thumbnail path of the same cursor row.
	 */
	ArrayList<Object> category_id;
	ArrayList<Object> title;
	ArrayList<Object> thumb_path;

	Button ib_back;
	ProgressDialog mProgressDialog;

	ListEventsAdapterCategory adapter;

	ListView list;
	Cursor eventsCursor;
	ImageView img;

	private static final String PREF_VALUE = "Link_Module_Value";
	private static final String PREFS_NAME = "Link_Module";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventscategory);
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		setHeaderBackground();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_APPEND);
		settings.edit();

		((LinearLayout) findViewById(R.id.events_cat_layout))
				.setBackgroundColor(Util.List_back_Colorcode());
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced without a check, so every launching intent must carry a
		// bundle; a missing showBack key reads as false and hides the back button.
		boolean showBack = extras.getBoolean("showBack");
		ib_back = (Button) findViewById(R.id.ib_back_music);
		if (showBack) {
			ib_back.setVisibility(View.VISIBLE);
		} else {
			ib_back.setVisibility(View.INVISIBLE);
		}

		list = (ListView) findViewById(R.id.list_category);

		title = new ArrayList<Object>();
		category_id = new ArrayList<Object>();
		thumb_path = new ArrayList<Object>();

		// Final so the click listener can reopen the same adapter on every tap and close it again
		// at the end of that tap.
		final DBAdapter dba = new DBAdapter(getParent());
		dba.open();

		// The first column of this lookup becomes the header text, styled with the shared header
		// colour, font and size; with no rows, the layout's own text stays.
		Cursor screenNameCursor = dba.getScreenName("5",
				Constant.LANGUAGE_ID);

		if (screenNameCursor.getCount() > 0) {
			((TextView) findViewById(R.id.txt_music)).setText(screenNameCursor
					.getString(0));
			((TextView) findViewById(R.id.txt_music)).setTextColor(Util
					.HeaderFontColorcode());
			((TextView) findViewById(R.id.txt_music)).setTypeface(Util.font(
					EventsCategory.this, Constant.HEADER_FONT_TYPE));
			((TextView) findViewById(R.id.txt_music)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));
		}

		screenNameCursor.close();

		loadCategories();

		dba.close();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				dba.open();
				// Same query that loadCategories runs with "0", keyed here by the tapped id; the
				// row count picks the next screen, and EventsCategory2 lists the rows of this same
				// query.
				eventsCursor = dba.getEventsCategory(category_id.get(pos)
						.toString(), Constant.LANGUAGE_ID);
				System.out.println("In Event Category  count::::::: "
						+ eventsCursor.getCount());
				if (eventsCursor.getCount() == 0) {

					Bundle b = new Bundle();
					// pos indexes category_id directly because loadCategories fills title, category_id
					// and thumb_path in the same row order.
					b.putString("category_id", category_id.get(pos).toString());
					b.putBoolean("showBack", true);

					Intent intent = new Intent(EventsCategory.this.getParent(),
							Events.class);
					intent.putExtras(b);

					TabGroupActivity parentActivity1 = (TabGroupActivity) getParent();
					parentActivity1.startChildActivity("Events", intent);

				} else {

					Bundle b = new Bundle();
					b.putString("category_id", category_id.get(pos).toString());
					b.putBoolean("showBack", true);

					Intent intent = new Intent(EventsCategory.this.getParent(),
							EventsCategory2.class);
					intent.putExtras(b);

					TabGroupActivity parentActivity1 = (TabGroupActivity) getParent();

					parentActivity1
							.startChildActivity("EventCategory2", intent);
				}
				eventsCursor.close();
				dba.close();
			}

		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);

		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});

	}

	/**
	 * Appends to the lists without clearing them, so a second call would show every row twice.
	 */
	public void loadCategories() {

		try {

			final DBAdapter dba = new DBAdapter(getParent());
			dba.open();

			Cursor cursor = dba.getEventsCategory("0", Constant.LANGUAGE_ID);

			System.out.println("In events Category count:::::::"
					+ cursor.getCount());

			if (cursor.getCount() > 0) {

				// Each pass reads the current row before moveToNext, so the cursor must already
				// sit on its first row; columns 0, 1 and 2 go to id, title and thumbnail path.
				for (int i = 0; i < cursor.getCount(); i++) {
					System.out.println(cursor.getString(2));
					title.add(cursor.getString(1));
					category_id.add(cursor.getString(0));
					System.out.println("In event Category icon path :::::::"
							+ cursor.getString(2));
					thumb_path.add(cursor.getString(2));

					cursor.moveToNext();
				}
				cursor.close();
			}

			dba.close();

			adapter = new ListEventsAdapterCategory(EventsCategory.this, title,
					category_id, thumb_path);

			list.setAdapter(adapter);

			// With no rows, a toast appears and a handler cancels it after 500 ms, so the notice
			// only flashes.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getParent(),
						"No Data Found", Toast.LENGTH_SHORT);
				toast.show();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}

		} catch (Exception e) {
			// Failures are only printed: rows added before the error stay in the lists, and an
			// error before setAdapter leaves the list empty.
			e.printStackTrace();
		}

	}

	public void setHeaderBackground() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.rel_music);
		ll.setBackgroundDrawable(Util.HeaderBackground());

	}

	/**
	 * Returns true when the event is under way now, or has not started and ends within 30 days
	 * from now. Dates split on "-" as year-month-day and times on ":" as hour-minute. Example:
	 * started two days ago and ends tomorrow gives true; starts tomorrow and ends in 10 days gives
	 * true, in 40 days false. Any parse error is caught and yields false.
	 */
	public boolean IsEventWithinMonth(String start_date, String start_time,
			String end_date, String end_time) {
		Calendar cal_start = Calendar.getInstance();
		Calendar cal_end = Calendar.getInstance();
		Calendar cal_current = Calendar.getInstance();

		boolean inmonth = false;
		try {
			String[] row1 = start_date.split("-");

			String[] row2 = start_time.split(":");

			// Seconds and milliseconds are never set, so they keep the values from the moment
			// getInstance ran.
			cal_start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(row1[2]));
			// Calendar months start at 0, so month 1 in the string becomes 0.
			cal_start.set(Calendar.MONTH, Integer.parseInt(row1[1]) - 1);
			cal_start.set(Calendar.YEAR, Integer.parseInt(row1[0]));
			cal_start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row2[0]));
			cal_start.set(Calendar.MINUTE, Integer.parseInt(row2[1]));

			String[] row_end = end_date.split("-");

			String[] row_end1 = end_time.split(":");

			cal_end.set(Calendar.DAY_OF_MONTH, Integer.parseInt(row_end[2]));
			cal_end.set(Calendar.MONTH, Integer.parseInt(row_end[1]) - 1);
			cal_end.set(Calendar.YEAR, Integer.parseInt(row_end[0]));
			cal_end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row_end1[0]));
			cal_end.set(Calendar.MINUTE, Integer.parseInt(row_end1[1]));

			System.out.println("start time::::::" + cal_start.getTime().toString());
			System.out.println("end time::::::" + cal_end.getTime().toString());

			// true if the event has already started
			boolean before = cal_start.before(cal_current);

			if (before) {
				boolean a = cal_end.before(cal_current);
				if (a == true) {
					System.out.println("1");
					
					inmonth = false;
				} else {
					inmonth = true;
				}
			} else {
				System.out.println("start date after current date");
				// future event: accepted if it ends within the next 30 days
				cal_current.add(Calendar.DAY_OF_YEAR, 30);
				// add carries over into the next month or year, so the 30-day window works near
				// year end.
				boolean aftr = cal_end.before(cal_current);
				if (aftr) {
					System.out.println("update currnet time::::::"
							+ cal_current.getTime().toString());
					System.out.println("3");
					inmonth = true;
				} else {
					System.out.println("4");
					inmonth = false;
				}
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inmonth;
	}

}
