/*
 * Shows the events of one category as a list inside a tab group. onCreate reads the "showBack" and
 * "category_id" extras and styles the header from database values. It then calls loadEvents, which
 * fills several parallel lists that must stay aligned by index and hands them to
 * ListEventsNewAdapter. Tapping a row opens EventsDetails2 through the parent TabGroupActivity.
 * The popup button toggles a PopupWindow overlay, which onStop dismisses, and the back key asks
 * whether to end the whole process.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListEventsNewAdapter;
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

public class Events extends Activity{
	ListView list;
	/**
	 * Parallel lists filled by loadEvents: entry i of each one describes the same event, and the
	 * row position from the list view indexes them directly.
	 */
	ArrayList<Object> eventTitles, RecordID;
	ArrayList<String> event_dayname,event_location;
	ArrayList<Object> event_date,vcard_icon,events_type_id,EventID,event_start_date,event_End_date;
	ProgressDialog mProgressDialog;
	PopupWindow popup;
	ListEventsNewAdapter adapter;
	Button ib_back,popup_btn;
	/**
	 * File path of the popup image for screen "5", stays null when the database has no row for it.
	 */
	String list_view_pop_img;
	TextView title;
	ImageView img;
	private Animation anim,anim1,animShow, animHide;
	View layout;
	/**
	 * Counts popup button presses; only its parity is used to choose between opening the popup and
	 * restoring the header.
	 */
	int hit_count = 0;
	boolean event_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		
		LinearLayout linear=(LinearLayout)findViewById(R.id.events_layout);
		linear.setBackgroundColor(Util.List_back_Colorcode());
		
		img = (ImageView)findViewById(R.id.popup_h);
		anim = AnimationUtils.loadAnimation(this, R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(this, R.anim.rot_down);
		
		animShow = AnimationUtils.loadAnimation(this, R.anim.pop_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.pop_hide);
		
		popup_btn = (Button) findViewById(R.id.popup_btn);
		title = (TextView) findViewById(R.id.txt_music);
		Bundle b = getIntent().getExtras();
		final boolean showBack = b.getBoolean("showBack");
		final String CategoryID = b.getString("category_id");
		
		ib_back = (Button) findViewById(R.id.ib_back_music);
		// INVISIBLE rather than GONE, so the hidden back button still takes its place in the
		// header layout.
		if(showBack)
		{
			ib_back.setVisibility(View.VISIBLE);
		}
		else
		{
			ib_back.setVisibility(View.INVISIBLE);
		}
		// This adapter serves only the header queries below and is closed after loadEvents, which
		// opens its own DBAdapter.
		DBAdapter dba = new DBAdapter(this);
		dba.open();
		setHeaderBackground();
		// Screen "5" in the current language; only column 0 of the cursor's current row is read,
		// and with no rows the title keeps its layout text.
		Cursor c0 = dba.getScreenName("5", Constant.LANGUAGE_ID);
		if(c0.getCount() > 0)
		{
		 title.setText(c0.getString(0));
		 title.setTextColor(Util.HeaderFontColorcode());
		 title.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		 title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		 System.out.println("events screen name: "+c0.getString(0));
		}
		c0.close();
		
		Cursor c1 = dba.getListviewPopImage("5");
		if(c1.getCount() > 0)
		{
			list_view_pop_img = c1.getString(0);
		}
		c1.close();
		list = (ListView) findViewById(R.id.list_events);
		eventTitles = new ArrayList<Object>();
		EventID = new ArrayList<Object>();
		RecordID = new ArrayList<Object>();
		event_start_date = new ArrayList<Object>();
		event_End_date = new ArrayList<Object>();
		vcard_icon = new ArrayList<Object>();
		events_type_id = new ArrayList<Object>();
		event_date = new ArrayList<Object>();
		event_dayname = new ArrayList<String>();
		event_location = new ArrayList<String>();
		
		
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The activity runs as a child of TabGroupActivity, so the back button hands
				// navigation to the parent's back handling.
				TabGroupActivity parentActivity = (TabGroupActivity)Events.this.getParent();
				parentActivity.onBackPressed();
	
			}
		});
		loadEvents(CategoryID);
		dba.close();

		
		list.setOnItemClickListener(new OnItemClickListener()
		{
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		    {
        	
		    	try{
        	Bundle b = new Bundle();
        	// arg2 indexes EventID and RecordID directly, which holds because the adapter was
        	// built from these same lists; an index error is caught and printed below.
        	b.putString("EventID", EventID.get(arg2).toString());
        	b.putBoolean("showBack", true);
        	b.putString("RecordID", RecordID.get(arg2).toString());
				
				Intent edit = new Intent(Events.this.getParent(), EventsDetails2.class);
				edit.putExtras(b);
				((TabGroupActivity)getParent()).startChildActivity("EventsDetails2", edit);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		    }    
		  
		});
		
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		
		// Odd presses open the popup, even presses restore the header
		popup_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				hit_count = hit_count + 1;
				System.out.println("hit count: "+hit_count);
				// The even branch only restores header colours and the icon animation. The popup
				// window itself closes through its outside-touch interceptor or in onStop.
				if(hit_count%2 == 0)
				{
				
				title.setTextColor(Util.HeaderFontColorcode());
				img.setColorFilter(Color.WHITE);
				img.startAnimation(anim);
				
				
				// the popup may already have been released in onStop
				if (popup != null) {
					popup.setAnimationStyle(R.style.AnimationPopup);
				}
			} 
				else
				{
					title.setTextColor(Util.FontColorcode());
					img.setColorFilter(Util.FontColorcode());
					showPopup(Events.this);
					img.startAnimation(anim1);
				}
			}
		});
		
	
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Handled on key up and consumed by returning true, so the key never reaches the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {

		// Built on the parent activity, since this activity is embedded in the tab group; "yes"
		// finishes and kills this process, "no" only cancels the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("BERNcity Exit!");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setMessage("Are you sure want to exit from Application ?");
		alertDialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});

		alertDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	
	
	/**
	 * Appends to the parallel lists without clearing them, so each call adds rows. Lists are then
	 * aligned by: events, locations per RecordID, type id per EventID, icon per type id.
	 */
	public void loadEvents(String CategoryID)
	{
		try
		{
			
			
			DBAdapter dba = new DBAdapter(getParent());
			dba.open();
			
			// Events from now up to one year ahead
			Calendar c = Calendar.getInstance();
			// Upper bound is the current moment plus 365 days; the lower bound is the current
			// moment, both formatted below.
			c.add(Calendar.DATE, 365);
			System.out.println(c.getTime());
			
			
			// Both bounds use UTC and the text pattern yyyy-MM-dd HH:mm:ss before being passed to
			// getAllEvents.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String update_date = sdf.format(c.getTime());
			 String cur_date = sdf.format(Calendar.getInstance().getTime());
			
			
			Cursor c2 = dba.getAllEvents(CategoryID,Constant.LANGUAGE_ID,update_date,cur_date);
			System.out.println("c2.getcount(): "+c2.getCount());
			if(c2.getCount() > 0)
			{
				// Walks the cursor with moveToNext once per row. Columns used: 0 record id, 1
				// event id, 3 start, 4 end, 5 title.
				for(int i = 0; i < c2.getCount(); i++)  
		        {
					
		            String row[] = c2.getString(3).split(" ");
		            String row_end[] = c2.getString(4).split(" ");
		            // A row is kept only when the date part of both start and end contains "-";
		            // all seven adds happen together, so skipped rows never misalign the lists.
		            if(row[0].contains("-") && row_end[0].contains("-"))
		            {
		            eventTitles.add(c2.getString(5));
		           
		            RecordID.add(c2.getString(0));
		            // Both the day number and the month text shown in the list come from the end
		            // date (column 4), not the start.
		            event_date.add(getDatein_format(c2.getString(4)));
		            event_dayname.add(getDay_format(c2.getString(4)));
		            event_start_date.add(c2.getString(3));
		            event_End_date.add(c2.getString(4));
		            EventID.add(c2.getString(1));
		            }
		            c2.moveToNext();
		        }
			}
			c2.close();
			System.out.println("RecordID size: "+RecordID.size());
			// Exactly one location per RecordID: an empty string or no row at all stores "none".
			for (int j = 0; j < RecordID.size(); j++) {
				Cursor cl = dba.getEventLocation(RecordID.get(j).toString());
				if(cl.getCount() > 0)
				{
					if(cl.getString(0).equalsIgnoreCase("") || cl.getString(0).equals(null))
					{
						event_location.add("none");	
					}
					else
					{
					System.out.println("event location name :: "+cl.getString(0));
					event_location.add(cl.getString(0));
					}
					
				}
				else
				{
					event_location.add("none");
				}
				cl.close();	
			}
			
				
				
			if(EventID.size() > 0 )
			{
				
						// One type id per event, its first or "" for none, so that
						// events_type_id and vcard_icon line up with EventID by index.
						for(int i = 0; i < EventID.size(); i++)
						{
							Cursor c4 = dba.getEventsTypesID(EventID.get(i).toString());
							if(c4.getCount() > 0)
							{
								events_type_id.add(c4.getString(0));
							}
							else
							{
								events_type_id.add("");
							}
							c4.close();	
					}
			}
			
			if(events_type_id.size() > 0)
			{
				for(int i = 0; i < events_type_id.size(); i++)
				{
					// Every type id is looked up, including "" ones. No row gives "" as the icon,
					// an empty column 1 gives "none", otherwise that column's value.
					Cursor c3 = dba.getEventsTypesDetails(events_type_id.get(i).toString(),Constant.LANGUAGE_ID);
					 if(c3.getCount() == 0)
						{
							vcard_icon.add("");
						}
					 else
					 {
						 if(!c3.getString(1).equals("")&& !c3.getString(1).equals(null))
						 {
							 vcard_icon.add(c3.getString(1));
						 }
						 else
						 {
							 vcard_icon.add("none");	 
						 }
					 }
						c3.close();
				}
			}
			dba.close();
			
		    adapter = new ListEventsNewAdapter(this, eventTitles, EventID,
		    		vcard_icon, event_date,event_dayname,event_location,event_start_date,event_End_date,RecordID);
		    list.setAdapter(adapter);
		    // With nothing to show, the short toast is cancelled after 500 ms so it disappears
		    // sooner than its normal duration.
		    if(EventID.size() == 0)
			{
			
			
			final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
			toast.show();
			final Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
				@Override 
				public void run() { 
					toast.cancel(); 
				} 
			}, 500); 
			
			}
		}
		catch (Exception e) {
			// A failure part-way leaves the lists partly filled. If it happens before setAdapter,
			// the list shows no adapter.
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Setting the field to null is what the popup button's null check relies on after the
		// activity has stopped.
		if(popup != null)
		{
			popup.dismiss();
			popup = null;
		}
	}
	public void setHeaderBackground(){
		RelativeLayout mrel = (RelativeLayout)findViewById(R.id.rel_music);
		Drawable draw = Util.HeaderBackground();
		mrel.setBackgroundDrawable(draw);
	}
	// True if the event is running now, or starts later and ends within the next 30 days
	public boolean IsEventWithinMonth(String date,String time,String enddate,String endtime)
	{
		// Stays false when parsing throws, for example on a date that lacks three "-" parts or a
		// time without ":".
		boolean b = false;
		
		try 
		{	
		Calendar cal_start = Calendar.getInstance();
		Calendar cal_end = Calendar.getInstance();
		Calendar cal_current = Calendar.getInstance();
		
		String[] row = date.split("-");
		String[] row1 = time.split(":");
		
		// date is read as yyyy-MM-dd and time as HH:mm; seconds and milliseconds keep the values
		// of the current moment from getInstance.
		cal_start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(row[2]));
		cal_start.set(Calendar.MONTH, Integer.parseInt(row[1])-1);
		cal_start.set(Calendar.YEAR, Integer.parseInt(row[0]));
		
		cal_start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row1[0]));
		cal_start.set(Calendar.MINUTE, Integer.parseInt(row1[1]));
		
		String[] row_end = enddate.split("-");
		String[] row_end1 = endtime.split(":");
		
		cal_end.set(Calendar.DAY_OF_MONTH, Integer.parseInt(row_end[2]));
		cal_end.set(Calendar.MONTH, Integer.parseInt(row_end[1])-1);
		cal_end.set(Calendar.YEAR, Integer.parseInt(row_end[0]));
		
		cal_end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row_end1[0]));
		cal_end.set(Calendar.MINUTE, Integer.parseInt(row_end1[1]));
		
		System.out.println("start time::::::"+cal_start.getTime().toString());
		System.out.println("end time::::::"+cal_end.getTime().toString());
		
		
			if(cal_start.before(cal_current))
			{
				if(cal_end.before(cal_current))
				{
					b = false;
					System.out.println("1");
				}
				else
				{
					b = true;
				}
			}
			else
			{
				System.out.println("start date after current date");
				// For a future start, the limit is now plus 30 days. An event starting tomorrow
				// and ending in 10 days gives true; one ending in 40 days gives false.
				cal_current.add(Calendar.DAY_OF_YEAR, 30);
				if(cal_end.before(cal_current))
				{
					System.out.println("update currnet time::::::"+cal_current.getTime().toString());
					b = true;
					System.out.println("3");
				}
				else
				{
					System.out.println("4");
					b = false;
				}
			}
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
		
		return b;
		
		
	}

	 /**
	  * Returns the day of month of the input's date part as an Integer, or "" for empty input,
	  * hence the Object return type. A date part with day 07 formats as "EE,07, yyyy", and index 1
	  * after splitting on "," yields 7.
	  */
	 public Object getDatein_format(String Date1)
	 {
	  System.out.print(Date1);
	  if (Date1.equals(null)|| Date1.equals("")){
	  
	  }
	  else
	  {
	  
	 
	  String prev_Date=Date1.split(" ")[0].trim() ;
	  
	  String year = prev_Date.split("-")[0].replace("-", "");
	  String mon = prev_Date.split("-")[1].replace("-", "");
	  String day = prev_Date.split("-")[2].replace("-", "");
	  // The Date constructor takes the year minus 1900 and a zero-based month, hence both
	  // subtractions.
	  Date dT = new Date((Integer.valueOf(year)-1900), (Integer.valueOf(mon)-1), 
	    Integer.valueOf(day));
	  SimpleDateFormat sdf = new SimpleDateFormat("EE,dd, yyyy",Locale.getDefault());

	  String[] dayname = sdf.format(dT).split(",");
	    
	    System.out.println("day: "+ dayname[1]);
	    Object ne = (int)Integer.parseInt(dayname[1]);
	  return   ne;
	  }
		return  "";
	 } 
	 
	 
	
	 /**
	  * Returns the abbreviated month name of the input's date part in the default locale, for
	  * example "Mar", or "" for empty input. It takes index 2 of the "EE,dd,MMM, yyyy" text split
	  * on ",".
	  */
	 public String getDay_format(String Date1)
	 {
	  String outDate="";
	  System.out.print(Date1);
	  if (Date1.equals(null)|| Date1.equals("")){
	  
	  }
	  else
	  {
	  
	 
	  String prev_Date=Date1.split(" ")[0].trim() ;
	  
	  String year = prev_Date.split("-")[0].replace("-", "");
	  String mon = prev_Date.split("-")[1].replace("-", "");
	  String day = prev_Date.split("-")[2].replace("-", "");
	  Date dT = new Date((Integer.valueOf(year)-1900), (Integer.valueOf(mon)-1), 
	    Integer.valueOf(day));
	  SimpleDateFormat sdf = new SimpleDateFormat("EE,dd,MMM, yyyy", Locale.getDefault());
	  outDate = sdf.format(dT);
	  
	  String[] dayname = sdf.format(dT).split(",");
	  outDate=dayname[2];
	  }
	  return outDate;
	 }
	 /**
	  * Sizes the popup to Constant.WIDTH by Constant.HEIGHT minus a density-based offset, then
	  * shows it dropped down from its own layout, 50 pixels right and OFFSET_Y down.
	  */
	 private void showPopup(Activity context) {
			
		    int OFFSET_Y = 0;
		    
		    
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Low and high density use 107, medium 70, and 320 dpi uses 142; any other density
			// keeps 0, so the popup takes the full Constant.HEIGHT.
			switch(metrics.densityDpi){
				case DisplayMetrics.DENSITY_LOW:
					OFFSET_Y = 107;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					OFFSET_Y = 70;

					break;
				case DisplayMetrics.DENSITY_HIGH:
					OFFSET_Y = 107;
					break;
				case 320:
					OFFSET_Y = 142;
					break;
			}

		    
			int popupWidth = Constant.WIDTH ; 
	        int popupHeight = Constant.HEIGHT - OFFSET_Y;
	        
		    LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		    // Inflated with R.id.popup as parent, so the returned view is that container with
		    // popup_layout added to it.
		    layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		    
		    // Alpha 200 out of 255 makes the popup background partly transparent.
		    layout.getBackground().setAlpha(200);
		    ImageView img = (ImageView) layout.findViewById(R.id.img_pop);
		    System.out.println("list view pop image: "+list_view_pop_img);
		    img.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));	    
		   
		    popup = new PopupWindow(context);
		    popup.setContentView(layout);
		    popup.setWidth(popupWidth);
		    popup.setHeight(popupHeight);
		    popup.setOutsideTouchable(true);
		    popup.setAnimationStyle(R.style.AnimationPopup);
		  
		    popup.setTouchInterceptor(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						return true;
					}
					return false;
				}
			});
		    // PopupWindow needs a background drawable before outside touches reach the interceptor
		    // above and dismiss it.
		    popup.setBackgroundDrawable(new BitmapDrawable());
		    popup.showAsDropDown(layout, 50, OFFSET_Y);
	
		}
					
}
