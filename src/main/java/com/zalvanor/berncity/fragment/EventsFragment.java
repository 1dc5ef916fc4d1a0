/*
 * Builds the event list screen for one category. It reads events from DBAdapter that fall between
 * now and 365 days ahead, keeps only rows with dashed start and end dates, then looks up each
 * event's location, type id and type icon. Each of these values goes into its own list, and all
 * the lists line up by index for ListEventsNewAdapter. Tapping a row pushes EventsDetailsFragment
 * onto a tab stack chosen from "comin". A header button toggles a popup holding the category's
 * stored image, and is_poup_pressed records whether the popup is currently closed.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListEventsNewAdapter;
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

public class EventsFragment extends BaseFragment implements View.OnClickListener{

	ListView list;
	ListEventsNewAdapter adapter;
	Button ib_back,ib_map;
	String Title,CategoryID,comin;
	ArrayList<Object> event_title,event_start_date,event_End_date,RecordID,EventID,vcard_icon,events_type_id,event_date;
	ArrayList<String> event_dayname,event_location;
	ProgressDialog mProgressDialog;
	boolean showback,event_flag;
	TextView title;
	ImageView img;
	PopupWindow popup;	
	View layout;
	/**
	 * is_poup_pressed is true while the popup is closed, so the next button press opens it. It is
	 * reset to true whenever the popup is dismissed.
	 */
	Button popup_btn; boolean is_poup_pressed=true;	int hit_count =0;
	String list_view_pop_img;
	private Animation anim,anim1,animShow,animHide;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must be non-null. The caller supplies "showBack", "category_id", "comin"
		// and "title", and "comin" decides which tab stack the detail screen is pushed onto.
		showback=getArguments().getBoolean("showBack");
		CategoryID=getArguments().getString("category_id");
		comin=getArguments().getString("comin");
		Title=getArguments().getString("title");
				
		// anim (rot_up) plays when the popup closes and anim1 (rot_down) plays when it opens, both
		// on the header image img.
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_down);
		animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_show);
		animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_hide);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.events, container, false);
		list = (ListView) view.findViewById(R.id.list_events);
		// Any exception in the setup below is only printed. list is assigned before the try, so
		// the divider is still set and the view is still returned, possibly with no adapter.
		try {
			
			LinearLayout layout =(LinearLayout) view.findViewById(R.id.events_layout);
			layout.setBackgroundColor(Util.List_back_Colorcode());
			img=(ImageView) view.findViewById(R.id.popup_h);
			popup_btn=(Button) view.findViewById(R.id.popup_btn);		
			ib_map=(Button) view.findViewById(R.id.ib_back_md2);
			ib_map.setVisibility(View.INVISIBLE);
			ib_back=(Button) view.findViewById(R.id.ib_back_music);
			title =(TextView) view.findViewById(R.id.txt_music);
			if (showback == false) {
				ib_back.setVisibility(View.INVISIBLE);
			}
			
			ib_back.setOnClickListener(this);
			
			DBAdapter dba =new DBAdapter(getActivity());
			dba.open();
			RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.rel_music);
			headerLayout.setBackgroundDrawable(Util.HeaderBackground());
	
			// The screen-name cursor for screen "5" is only logged; the header text comes from the
			// "title" argument.
			Cursor c1=dba.getScreenName("5",Constant.LANGUAGE_ID);
			title.setText(Title);
			title.setTextColor(Util.HeaderFontColorcode());
			title.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			System.out.println("events screen name: "+c1.getString(0));
			
			c1.close();
			
			// list_view_pop_img stays null when screen "5" has no popup image row, which later
			// hides the popup button.
			Cursor c4 = dba.getListviewPopImage("5");
			if(c4.getCount()>0)
			{
				list_view_pop_img =c4.getString(0).toString();
			}
			c4.close();
			
							
			event_title=new ArrayList<Object>();
			EventID=new ArrayList<Object>();
			RecordID = new ArrayList<Object>();
			event_start_date = new ArrayList<Object>();
			event_End_date = new ArrayList<Object>();
			vcard_icon = new ArrayList<Object>();
			events_type_id = new ArrayList<Object>();
			event_date = new ArrayList<Object>();
			event_dayname = new ArrayList<String>();
			event_location = new ArrayList<String>();
			// update_date is this moment plus 365 days and cur_date is this moment, both formatted
			// in UTC as "yyyy-MM-dd HH:mm:ss", and both are passed to getAllEvents.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 365);
			System.out.println(c.getTime());
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String update_date = sdf.format(c.getTime());
			
			Calendar c1s = Calendar.getInstance();
			String cur_date = sdf.format(c1s.getTime());
			
			
			Cursor c2 = dba.getAllEvents(CategoryID,Constant.LANGUAGE_ID,update_date,cur_date);
			
			System.out.println("c2.getcount(): "+c2.getCount());
			// Columns used: 0 record id, 1 event id, 3 start, 4 end, 5 title. moveToNext runs at
			// the end of every iteration, including skipped rows, so the count of iterations
			// equals the cursor count.
			if(c2.getCount() > 0)
			{
				for(int i =0; i<c2.getCount();i++)
				{
					String[] row = c2.getString(3).split(" ");
					String[] row_end = c2.getString(4).split(" ");
					// only rows whose start and end carry a dashed date
					if(row[0].contains("-")&&row_end[0].contains("-"))
					{
						
						event_title.add(c2.getString(5).toString());		 
						RecordID.add(c2.getString(0));
						System.out.println("RecordID: "+c2.getString(0));
						// Both format helpers read the end value (column 4). event_date receives
						// the day of the month as an Integer, and event_dayname receives the
						// abbreviated month name.
						event_date.add(getDatein_format(c2.getString(4).toString()));
						event_dayname.add(getDay_format(c2.getString(4).toString()));
						event_start_date.add(c2.getString(3).toString());
						event_End_date.add(c2.getString(4).toString());
						EventID.add(c2.getString(1));
					}
					
					c2.moveToNext();
				}
			}
			c2.close();	
			
			System.out.println("RecordID size: "+RecordID.size());
			// Adds exactly one location per RecordID, with "none" when the cursor is empty or the
			// value is blank, so event_location stays aligned with the other lists.
			for(int i=0;i<RecordID.size();i++)
			{
				Cursor c10 = dba.getEventLocation(RecordID.get(i).toString());
				if( c10.getCount()>0)
				{
					if(c10.getString(0).equalsIgnoreCase("") || c10.getString(0).equals(null))
					{
						event_location.add("none");
					}
					else
					{
						System.out.println("event location name :: "+c10.getString(0).toString());
						event_location.add(c10.getString(0).toString());
					}
				}
				else
					event_location.add("none");
				
				c10.close();
			}
			
			if(EventID.size()>0)
			{
				for(int i=0;i<EventID.size();i++)
				{
					// One type id per event, its first or "" for none, so that vcard_icon lines up
					// with EventID by index.
					Cursor c10 = dba.getEventsTypesID(EventID.get(i).toString());
					if( c10.getCount()>0)
					{
						events_type_id.add(c10.getString(0).toString());
					}
					else
					{
						events_type_id.add("");
					}
					c10.close();
				}
			}
			if(events_type_id.size()>0)
			{
				// Adds one icon per type id: "" when the type has no details row, "none" when
				// column 1 is empty, and otherwise the column 1 value.
				for(int i=0;i<events_type_id.size();i++)
				{
					Cursor c10 = dba.getEventsTypesDetails(events_type_id.get(i).toString(),Constant.LANGUAGE_ID);
					if(c10.getCount() ==0)
					{
						vcard_icon.add("");
					}
					else
					{
						if(c10.getString(1).equals("")||c10.getString(1).equals(null))
						{
							vcard_icon.add("none");
						}
						else
						{
							vcard_icon.add(c10.getString(1).toString());
						}
					}
					c10.close();
				}
			}
			dba.close();
			adapter = new ListEventsNewAdapter(getActivity(), event_title,EventID,vcard_icon,event_date,event_dayname,event_location,event_start_date,event_End_date,RecordID);
			list.setAdapter(adapter);
			
			// With no events, a toast is shown and cancelled 500 ms later through a Handler on the
			// main thread.
			if(EventID.size() == 0)
			{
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

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try{
						EventsDetailsFragment mEventsDetailsFragment = new EventsDetailsFragment();	
						Bundle bundle = new Bundle();
						bundle.putString("EventID", EventID.get(arg2).toString());
						bundle.putString("RecordID", RecordID.get(arg2).toString());	
						bundle.putBoolean("showBack", true);
						if (comin.equals("tab") == false) {
							bundle.putString("comin", comin);
							mEventsDetailsFragment.setArguments(bundle);
							mActivity.pushFragments("tab_more_identifier", mEventsDetailsFragment, true, true);
		
						} else {
		
							bundle.putString("comin", comin);
							mEventsDetailsFragment.setArguments(bundle);
							mActivity.pushFragments("tab_events_identifier", mEventsDetailsFragment, true, true);
		
						}
					} catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			// The popup button and header image are hidden unless the stored path ends in .png or
			// .jpg, matched case-sensitively. A missing path hides them too.
			if(list_view_pop_img == null || !(list_view_pop_img.endsWith(".png") || list_view_pop_img.endsWith(".jpg")))
			{
				popup_btn.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
			}			
			popup_btn.setOnClickListener(new View.OnClickListener() {			
				
				@Override
				public void onClick(View v) {
					System.out.println("is_poup_pressed: "+is_poup_pressed);
					// The first press opens the popup and plays rot_down. The next press plays
					// rot_up and dismisses the popup created by that earlier showPopup call.
					if (is_poup_pressed) {
						showPopup((Activity) getActivity());
						img.startAnimation(anim1);
						is_poup_pressed = false;
						
					} else {
						img.startAnimation(anim);
						popup.dismiss();
						is_poup_pressed = true;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onClick(View v) {
		// popup is null until showPopup has run once, so the back button dismisses it only if it
		// was ever created, then pops this fragment.
		if(v==ib_back)
		{
			if (popup != null) {
				popup.dismiss();
			}
			mActivity.popFragments();
		}
	}
	
	/**
	 * Returns true when the event has started and not yet ended, or when it starts later and ends
	 * within 30 days from now. For example, an event starting tomorrow and ending in 10 days gives
	 * true; ending in 40 days gives false. Any parse error, such as missing "-" or ":" parts,
	 * gives false. Seconds and milliseconds keep the current time's values.
	 */
	public boolean IsEventWithinMonth(String date,String time,String enddate,String endtime)
	{
		boolean flag =false;
		Calendar cal_start = Calendar.getInstance();
		Calendar cal_end = Calendar.getInstance();
		Calendar cal_current = Calendar.getInstance();
		try{
			
			String[] row = date.split("-");
			String[] row1 = time.split(":");
			
			cal_start.set(Calendar.DATE, Integer.parseInt(row[2]));
			cal_start.set(Calendar.MONTH, Integer.parseInt(row[1])-1);
			cal_start.set(Calendar.YEAR, Integer.parseInt(row[0]));
			cal_start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row1[0])) ;
			cal_start.set(Calendar.MINUTE, Integer.parseInt(row1[1])) ;
			
			
			String[] row_end = enddate.split("-");
			String[] row_end1 = endtime.split(":");
			
			cal_end.set(Calendar.DATE, Integer.parseInt(row_end[2]));
			cal_end.set(Calendar.MONTH, Integer.parseInt(row_end[1])-1);
			cal_end.set(Calendar.YEAR, Integer.parseInt(row_end[0]));
			cal_end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row_end1[0])) ;
			cal_end.set(Calendar.MINUTE, Integer.parseInt(row_end1[1])) ;
			
			System.out.println("start time::::::"+cal_start.getTime().toString());
			System.out.println("end time::::::"+cal_end.getTime().toString());
			
			if(cal_start.before(cal_current))
			{
				if(cal_end.before(cal_current))
				{
					System.out.println("1");
					flag =false;
				}
				else
				{
					flag =true;
				}
			}
			else
			{	
				System.out.println("start date after current date");
				cal_current.add(Calendar.DAY_OF_YEAR, 30);
				if(cal_end.before(cal_current))
				{
					System.out.println("update currnet time::::::"+cal_current.getTime().toString());
					System.out.println("3");
					flag =true;
				}
				else
				{
					flag =false;
					System.out.println("4");
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			flag =false;
		}
		return flag;
	}
	
	/**
	 * Takes the date before the first space as "yyyy-MM-dd" and formats it as "EE,dd, yyyy".
	 * Splitting on "," gives the weekday, the day and the year, and index 1 is parsed, so a day
	 * field of "05" returns the Integer 5. An empty input returns "".
	 */
	public Object getDatein_format(String Date1)
    {
		System.out.print(Date1);
		 Object outDate="";
		 if(!Date1.equals(null) && !Date1.equals(""))
		 {
			 String prev_Date =  Date1.split(" ")[0].trim();
			 String year = prev_Date.split("-")[0].replace("-", "");
			 String mon = prev_Date.split("-")[1].replace("-", "");
			 String day = prev_Date.split("-")[2].replace("-", "");
			 @SuppressWarnings("deprecation")
			Date  dateValue = new Date((Integer.valueOf(year)-1900),(Integer.valueOf(mon)-1),Integer.valueOf(day));
			 SimpleDateFormat sdf;
			 
			 // Locale follows Constant.LANGUAGE_CODE for fr, de and it, and falls back to English
			 // otherwise; only the weekday text depends on it.
			 if(Constant.LANGUAGE_CODE.equals("fr")){
				 sdf = new SimpleDateFormat("EE,dd, yyyy", Locale.FRENCH);
			 }else if(Constant.LANGUAGE_CODE.equals("de")){
				 sdf = new SimpleDateFormat("EE,dd, yyyy", Locale.GERMAN);
			 }
			 else if(Constant.LANGUAGE_CODE.equals("it")){
				 sdf = new SimpleDateFormat("EE,dd, yyyy", Locale.ITALIAN);
			 }
			 else {
				 sdf = new SimpleDateFormat("EE,dd, yyyy", Locale.ENGLISH);
			 }
			 
			 String[] dayname=sdf.format(dateValue).split(",");
	    	 System.out.println("day: "+dayname[1]);
	    	 outDate = Integer.parseInt(dayname[1]);
		 }
		 else
		 {
			 outDate="";
		 }
		 
		return outDate; 		
    }
	/**
	 * Uses the pattern "EE,dd,MMM, yyyy". After splitting on ",", index 2 is the month
	 * abbreviation in the chosen locale, and that replaces the fully formatted string assigned
	 * just before. An empty input returns "".
	 */
	public String getDay_format(String Date1)
    {
		 String outDate="";
		 System.out.print(Date1);
		 if(!Date1.equals(null) && !Date1.equals("")){
			 String prev_Date =  Date1.split(" ")[0].trim();
			 String year = prev_Date.split("-")[0].replace("-", "");
			 String mon = prev_Date.split("-")[1].replace("-", "");
			 String day = prev_Date.split("-")[2].replace("-", "");
			 @SuppressWarnings("deprecation")
			Date  dateValue = new Date((Integer.valueOf(year)-1900),(Integer.valueOf(mon)-1),Integer.valueOf(day));
			 SimpleDateFormat sdf;
			 
			 if(Constant.LANGUAGE_CODE.equals("fr")){
				 sdf = new SimpleDateFormat("EE,dd,MMM, yyyy", Locale.FRENCH);
			 }else if(Constant.LANGUAGE_CODE.equals("de")){
				 sdf = new SimpleDateFormat("EE,dd,MMM, yyyy", Locale.GERMAN);
			 }
			 else if(Constant.LANGUAGE_CODE.equals("it")){
				 sdf = new SimpleDateFormat("EE,dd,MMM, yyyy", Locale.ITALIAN);
			 }
			 else {
				 sdf = new SimpleDateFormat("EE,dd,MMM, yyyy", Locale.ENGLISH);
			 }
	    	 outDate=sdf.format(dateValue);
	    	 
	    	 String[] dayname=sdf.format(dateValue).split(",");
	    	 outDate = dayname[2];
		 }
		 else{
			 outDate="";
		 }
		return outDate; 		
    }
	
	private void showPopup(final Activity context) {
		
		int OFFSET_Y =0;
		
		DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
        // Vertical offset by screen density: 70 for medium, 107 for high or low, 142 for extra
        // high, and 0 for any other density. If Constant.HEIGHT were 800 on a high-density screen,
        // the popup would be 693 pixels tall.
        switch(metrics.densityDpi){
        
        case DisplayMetrics.DENSITY_MEDIUM:		OFFSET_Y = 70;
        									break;
        
        case DisplayMetrics.DENSITY_HIGH:		OFFSET_Y = 107;
        									break;
        
        case DisplayMetrics.DENSITY_XHIGH:		OFFSET_Y = 142;
        									break;
        
        case DisplayMetrics.DENSITY_LOW:		OFFSET_Y = 107;
        									break;
        }
		
		int popupWidth= Constant.WIDTH;
		int popupHeight= Constant.HEIGHT-OFFSET_Y;

		// Linear layout
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

		// Layout inflater
		LayoutInflater layoutInflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the popup layout
		layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		// Only the later alpha of 230 remains on the shared background drawable.
		layout.getBackground().setAlpha(200);	
		ImageView popupImg = (ImageView) layout.findViewById(R.id.img_pop);
		System.out.println("list view pop image: "+list_view_pop_img);
		// list_view_pop_img is non-null here, because the popup button that calls this method is
		// hidden whenever the path is missing.
		popupImg.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
		layout.getBackground().setAlpha(230);
		
		// Creating the PopupWindow
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		popup.setAnimationStyle(R.style.AnimationPopup);
		// Any touch-down on the popup closes it, plays rot_up on the header image and sets
		// is_poup_pressed back to true, so the button's next press opens it again. Returning true
		// consumes that touch.
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						img.startAnimation(anim);
						popup.setAnimationStyle(R.anim.pop_hide);
						is_poup_pressed = true;
						
						popup.dismiss();
						flag = true;
					}else {
						flag = false;
					}
				
				return flag;
			}
		
	        });

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.
		popup.showAsDropDown(layout, 50, OFFSET_Y);
	}
}
