package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterPush;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PushMessage extends Activity implements View.OnClickListener {

	public static int selected_item = 0;
	ArrayList<String> push_title;
	ArrayList<String> push_desc ;
	ListView list;
	ListAdapterPush adapter;
	DBAdapter dba;
	Button ib_back;
	ImageView img;
	ProgressDialog mProgressDialog;
	ArrayList<Object> push_date;
	ArrayList<String> push_dayname;
	
	ArrayList<String> pushmessage_id;
	
	 ArrayList<String> push_Category_id;
	 ArrayList<String> push_Category;
	 ArrayList<String> push_Category_color;
	
	public static int lastClickId = -1;
	
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";

	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";

	public View lastSelectedView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushmessage);

		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		setHeaderBackground();

		// Reset the unread push counter shown on the widget
		SharedPreferences settings = getSharedPreferences(
				PUSH_PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(PUSH_PREF_VALUE, 0);
		editor.commit();

		((LinearLayout) findViewById(R.id.push_layout))
				.setBackgroundColor(Util.List_back_Colorcode());

		dba = new DBAdapter(this);
		dba.open();

		Cursor c_screen = dba.getScreenName("3", Constant.LANGUAGE_ID);

		if (c_screen.getCount() > 0) {
			((TextView) findViewById(R.id.txt_music)).setText(c_screen
					.getString(0));
			((TextView) findViewById(R.id.txt_music)).setTextColor(Util
					.HeaderFontColorcode());
			((TextView) findViewById(R.id.txt_music))
					.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
			((TextView) findViewById(R.id.txt_music)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));
		}
		c_screen.close();
		boolean bol = getIntent().getExtras().getBoolean("showBack");

		ib_back = (Button) findViewById(R.id.ib_back_music);
		if (bol == true)
			ib_back.setVisibility(View.VISIBLE);
		else
			ib_back.setVisibility(View.INVISIBLE);
		ib_back.setOnClickListener(this);

		list = (ListView) findViewById(R.id.push_list);

		push_title = new ArrayList<String>();
		push_desc = new ArrayList<String>();
		push_date = new ArrayList<Object>();
		push_dayname = new ArrayList<String>();
		pushmessage_id=new ArrayList<String>();
		
		push_Category_id=new ArrayList<String>();
		push_Category=new ArrayList<String>();
		push_Category_color=new ArrayList<String>();
		
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			final String cur_date = format.format(Calendar.getInstance()
					.getTime());
			Cursor c = dba.getPushMessages(Constant.LANGUAGE_ID,cur_date);

			if (c.getCount() > 0) {
				for (int i = 0; i < c.getCount(); i++) {
					push_title.add(c.getString(3));
					pushmessage_id.add(c.getString(1));
					push_desc.add(c.getString(4));
					push_date.add(getDatein_format(c.getString(5)));
					System.out.println("Push title: "+c.getString(3));
					push_dayname.add(getDay_format(c.getString(5)));
					c.moveToNext();
				}
				for (int f = 0; f < pushmessage_id.size(); f++) {
					Cursor c_cat_id=dba.getPushMessageCategory(pushmessage_id.get(f));
			
					// One category per message, its first or "" for none, so that the category
					// lists line up with the messages by index.
					if (c_cat_id.getCount() > 0) {
							push_Category_id.add(c_cat_id.getString(1));
					} else {
						push_Category_id.add("");
				}}
				for (int g = 0; g < push_Category_id.size(); g++) {
					Cursor c_cat_details=dba.getPushMessageCategoryDetails(push_Category_id.get(g),Constant.LANGUAGE_ID);
					
					if (c_cat_details.getCount() > 0) {
						for (int m = 0; m < c_cat_details.getCount(); m++) {
						
							push_Category.add(c_cat_details.getString(0));
							push_Category_color.add(c_cat_details.getString(1));
						
							c_cat_details.moveToNext();
						}
						
					} else {
						push_Category.add("");
						push_Category_color.add("101010"); // the adapter's colour for none
				}}
			}
				dba.close();
				
				adapter = new ListAdapterPush(this, push_title,pushmessage_id,push_desc, push_date,
						push_dayname,push_Category,push_Category_color);
						
				list.setAdapter(adapter);
				if (pushmessage_id.size() == 0) {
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
			e.printStackTrace();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				selected_item = position;
				System.out.println(" list item view clicked :");
				Bundle b = new Bundle();
				b.putString("pushmessage_id",
						pushmessage_id.get(position));
				b.putBoolean("showBack", true);
				Intent edit = new Intent(getParent(), Push_details_new.class);
				edit.putExtras(b);
				((TabGroupActivity) getParent()).startChildActivity("Push_details_new", edit);
			}
		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
	}

	public static int getCurrentSelectedItemId() {
		return lastClickId;
	}
	public class ItemHighlighterListener implements AdapterView.OnItemClickListener {

		int pos = 0;
		int save = -1;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clearSelection();
			lastSelectedView = view;
			System.out.println("onitem click");
			view.setBackgroundDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.gradient_bg_hover));
			Bundle b = new Bundle();
			b.putString("pushmessage_id",
					pushmessage_id.get(position));
			b.putBoolean("showBack", true);
			Intent edit = new Intent(getParent(), Push_details_new.class);
			edit.putExtras(b);
			((TabGroupActivity) getParent()).startChildActivity("Push_details_new", edit);
			
		}
	}
	public void clearSelection() {
		if (lastSelectedView != null) {

			System.out.println("in clear selection");
			lastSelectedView
					.setBackgroundDrawable(Util.ListItemBackground());

		}
	}

	public Object getDatein_format(String date) {
		
		String outDate = "";
		if (date.equals(null) || date.equals(""))
			return outDate;

		String prev_Date = date.split(" ")[0].trim();

		String year = (prev_Date.split("-"))[0].replace("-", "");
		String mon = (prev_Date.split("-"))[1].replace("-", "");
		String day = (prev_Date.split("-"))[2].replace("-", "");

		Date d = new Date(Integer.valueOf(year) - 1900,
				Integer.valueOf(mon) - 1, Integer.valueOf(day));

		SimpleDateFormat df = new SimpleDateFormat("EE,dd, yyyy",
				Locale.getDefault());

		// Day of month as a number
		String[] dayname = df.format(d).split(",");	
		
		return (Integer.parseInt(dayname[1]));
	}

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

		df.format(d);

		// Short month name
		String[] dayname = df.format(d).split(",");
		return (dayname[2]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					getParent());
			alertDialog.setTitle("BERNcity Exit!");
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setMessage(R.string.exit_msg_desc);

			alertDialog.setPositiveButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alertDialog.setNegativeButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});
			alertDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
			
		}
	}

	public void setHeaderBackground() {
		((LinearLayout) findViewById(R.id.rel_music))
				.setBackgroundDrawable(Util.HeaderBackground());
	}
	
	
	public int PushCatFontColorcode(String colorcode) {

		if (colorcode != null) {
			return Color.parseColor("#" + colorcode);
		} else {
			return Color.parseColor("#101010");
		}
	}
}
