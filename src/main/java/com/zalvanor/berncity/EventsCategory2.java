/*
 * Lists the rows that getEventsCategory returns for the id passed in the category_id extra, as the
 * second level below EventsCategory. onCreate styles the header, then loadCategories fills
 * parallel id, title and thumbnail lists that back ListEventsAdapterCategory. Every tap opens
 * Events for the tapped id through the parent TabGroupActivity, without checking for a further
 * level. getParent() is cast to TabGroupActivity and used as the database context, so the activity
 * must run inside a tab group.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class EventsCategory2 extends Activity {

	ArrayList<Object> category_id;
	ArrayList<Object> title;
	ArrayList<Object> thumb_path;
	ArrayList<Object> events_count;

	Button ib_back;
	ProgressDialog mProgressDialog;

	ListEventsAdapterCategory adapter;

	ListView list;
	Cursor eventsCursor;
	ImageView img;
	/**
	 * Id from the launching intent; null if the extra is missing, and then passed straight to the
	 * query.
	 */
	String CategoryID;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventscategory);
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		setHeaderBackground();

		((LinearLayout) findViewById(R.id.events_cat_layout))
				.setBackgroundColor(Util.List_back_Colorcode());
		Bundle extras = getIntent().getExtras();
		boolean showBack = extras.getBoolean("showBack");
		// Both extras come from the bundle EventsCategory builds on a tap; getExtras() is
		// dereferenced without a check.
		CategoryID = extras.getString("category_id");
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
		events_count = new ArrayList<Object>();

		final DBAdapter dba = new DBAdapter(getParent());
		dba.open();

		Cursor screenNameCursor = dba.getScreenName("5",
				Constant.LANGUAGE_ID);

		// Same header lookup as in EventsCategory, except that no typeface is applied here.
		if (screenNameCursor.getCount() > 0) {
			((TextView) findViewById(R.id.txt_music)).setText(screenNameCursor
					.getString(0));
			((TextView) findViewById(R.id.txt_music)).setTextColor(Util
					.HeaderFontColorcode());
			((TextView) findViewById(R.id.txt_music)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));
		}

		screenNameCursor.close();

		// loadCategories opens its own DBAdapter, so it does not rely on dba being open here.
		loadCategories(CategoryID);

		dba.close();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

					Bundle b = new Bundle();
					// pos indexes category_id directly because loadCategories adds to all three
					// lists in the same row order.
					b.putString("category_id", category_id.get(pos).toString());
					b.putBoolean("showBack", true);

					Intent intent = new Intent(EventsCategory2.this
							.getParent(), Events.class);
					intent.putExtras(b);

					TabGroupActivity parentActivity1 = (TabGroupActivity) getParent();

					parentActivity1.startChildActivity("Events",
							intent);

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
	 * Appends one entry per result row to the three lists without clearing them, so a second call
	 * would list each row twice.
	 */
	public void loadCategories(String CategoryID) {

		try {

			final DBAdapter dba = new DBAdapter(getParent());
			dba.open();

			Cursor cursor = dba.getEventsCategory(CategoryID, Constant.LANGUAGE_ID);

			System.out.println("In events Category count:::::::" + cursor.getCount());

			if (cursor.getCount() > 0) {

				// Reads the current row before moveToNext, so the cursor must start on its first
				// row; columns 0, 1 and 2 go to id, title and thumbnail path.
				for (int i = 0; i < cursor.getCount(); i++) {
					System.out.println(cursor.getString(2));
					title.add(cursor.getString(1));
					category_id.add(cursor.getString(0));
					System.out.println("In event Category icon path :::::::" + cursor.getString(2));
					thumb_path.add(cursor.getString(2));

					cursor.moveToNext();
				}
				cursor.close();
			}

			dba.close();

			adapter = new ListEventsAdapterCategory(EventsCategory2.this, title, category_id, thumb_path);

			list.setAdapter(adapter);

			// An empty result flashes "No Data Found" until the handler cancels the toast 500 ms
			// later.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}

		} catch (Exception e) {
			// Failures are only printed; rows added before the error remain, and the adapter may
			// never be set.
			e.printStackTrace();
		}

	}

	public void setHeaderBackground() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.rel_music);
		ll.setBackgroundDrawable(Util.HeaderBackground());

	}

	/**
	 * Same rule as in EventsCategory: true when the event is under way now, or has not started and
	 * ends before 30 days from now; a malformed string is caught and gives false. Example: starts
	 * in 3 days and ends in 5 days gives true; starts in 3 days and ends in 31 days gives false.
	 */
	public boolean IsEventWithinMonth(String start_date, String start_time, String end_date, String end_time) {
		Calendar cal_start = Calendar.getInstance();
		Calendar cal_end = Calendar.getInstance();
		Calendar cal_current = Calendar.getInstance();

		boolean inmonth = false;
		try {
			String[] row1 = start_date.split("-");

			String[] row2 = start_time.split(":");

			cal_start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(row1[2]));
			// Calendar months are 0-based, hence the minus one.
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
				// An end falling exactly on the shifted instant is not before it, so it counts as
				// outside the window.
				boolean aftr = cal_end.before(cal_current);
				if (aftr) {
					System.out.println("update currnet time::::::" + cal_current.getTime().toString());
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
