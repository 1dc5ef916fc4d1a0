/*
 * Fills each row of an Android list of events from parallel lists passed in by the caller, where
 * one position indexes the same event in every list. getView reuses row views, builds a
 * pressed-state background, and writes the title, an optional location, a time or date range, an
 * optional image and an optional date and day-name block. When start and end fall on the same day
 * the range shows times from gettimein_format; otherwise it shows dates from getDatein_format.
 * Image paths with a listed extension are handed to ImageLoadFromDownload together with their
 * view.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.async.ImageLoadFromDownload;
import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListEventsNewAdapter extends BaseAdapter
{

	private Activity activity;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList title,contactid,vcard_icon,event_date,event_dayname,event_location,event_start_date,event_end_date,RecordID,is_event,city_name;

	
	
	
	/**
	 * Keeps the caller's lists themselves, not copies. Every list must hold at least as many
	 * entries as title, since getView reads each one at any position below getCount.
	 */
	public ListEventsNewAdapter(Activity act, ArrayList title_arr, ArrayList contactid_arr,ArrayList vcardIcon_arr, ArrayList event_date_arr,ArrayList event_dayname_arr,ArrayList event_location_arr,ArrayList event_start_date_arr,ArrayList event_end_date_arr,ArrayList RecordID_arr) 
	{
		activity = act;
		title=title_arr;
		contactid=contactid_arr;
		vcard_icon=vcardIcon_arr;
		event_date=event_date_arr;
		event_dayname=event_dayname_arr;
		event_location=event_location_arr;
		event_start_date=event_start_date_arr;
		event_end_date=event_end_date_arr;
		RecordID=RecordID_arr;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a list entry, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View vi=convertView;
		if(convertView==null){
			// Inflates only when no recycled row is offered, so the arrow tint set here stays with
			// the view across reuse.
			vi = inflater.inflate(R.layout.row_events, parent,false);
			vi.setBackgroundDrawable(Util.ListItemBackground());
			ImageView img_arrow=(ImageView)vi.findViewById(R.id.iv_arrow);
			img_arrow.setColorFilter(Util.FontColorcode());
		}
		
		// Row background: hover drawable while pressed, list background otherwise
		Drawable hoverDrawable =activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
		Drawable normalDrawable =  Util.ListItemBackground();
		StateListDrawable states = new StateListDrawable();
		// States are matched in the order added, so the pressed check must come before the general
		// unfocused one.
		states.addState(new int[] {android.R.attr.state_pressed,-android.R.attr.state_selected },hoverDrawable);
		states.addState(new int[] { -android.R.attr.state_focused },normalDrawable); 
			
		vi.setBackgroundDrawable(states);
		
		
		TextView txt_ttl=(TextView)vi.findViewById(R.id.txt_ttl);
		String push_title=title.get(position).toString();
		// Removes only carriage-return plus newline pairs; a lone newline stays.
		push_title = push_title.replaceAll("\r\n", "");
		txt_ttl.setText(push_title);
		txt_ttl.setTextColor(Util.ListFontColorcode());
		txt_ttl.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
        // The font size arrives as text, and Float.parseFloat throws NumberFormatException if it
        // is not a number.
        txt_ttl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.List_font_size()));
		
		TextView txt_ttl2 = (TextView)vi.findViewById(R.id.txt_ttl2);
		// The string "none" marks an event with no location; its row hides the line.
		if (!event_location.get(position).equals("none"))
		{
			txt_ttl2.setVisibility(View.VISIBLE);
			txt_ttl2.setText(event_location.get(position).toString().replaceAll("\r\n", ""));
			txt_ttl2.setTextColor(Util.ListFontColorcode());
		}
		else
		{
			txt_ttl2.setVisibility(View.GONE);
		}
		
		
		
		String strd1,strd2;
		// Dates are expected as "yyyy-MM-dd HH:mm:ss"; splitting on the space puts the day in
		// index 0 and the time in index 1.
		String[] row=event_start_date.get(position).toString().split(" ");				
		String[] row_end=event_end_date.get(position).toString().split(" ");
		// Example: start "2014-05-03 18:30:00" and end "2014-05-03 22:00:00" share the day part,
		// so the row shows "18:30 - 22:00".
		if(row[0].equalsIgnoreCase(row_end[0]))
		{
			System.out.println("same date found");
			// Same day: show only the time range
			((TextView)vi.findViewById(R.id.txt_till)).setVisibility(View.GONE);
			TextView txt_ttl3=(TextView)vi.findViewById(R.id.txt_ttl3);
			strd1 = (String) gettimein_format(row[1]);
			strd2=(String) gettimein_format(row_end[1]);
			txt_ttl3.setText(strd1 + " - " + strd2);
			txt_ttl3.setTextColor(Util.ListFontColorcode());
			
		}
		else
		{
			((TextView)vi.findViewById(R.id.txt_till)).setVisibility(View.VISIBLE);
			((TextView)vi.findViewById(R.id.txt_till)).setTextColor(Util.ListFontColorcode());
			TextView txt_ttl3=(TextView)vi.findViewById(R.id.txt_ttl3);
			// Example: start "2014-05-03 18:30:00" and end "2014-05-04 02:00:00" differ, so the
			// row shows "03.05.2014 - 04.05.2014" with the till label visible.
			strd1 = (String) getDatein_format(event_start_date.get(position).toString());
			strd2=(String) getDatein_format(event_end_date.get(position).toString());
			txt_ttl3.setText(strd1+" - " + strd2);
			txt_ttl3.setTextColor(Util.ListFontColorcode());
			
		}
		
		
		String str_card2img=vcard_icon.get(position).toString();
		// Hidden unless an image loads below, also on a recycled row.
		((ImageView)vi.findViewById(R.id.iv_card2)).setVisibility(View.GONE);
		if (!str_card2img.equals("") && !str_card2img.equals("none"))
		{
			// The extension check is case-sensitive apart from ".PNG", so a path ending in ".JPG"
			// gets no image.
			if((str_card2img.endsWith(".jpg")) || str_card2img.endsWith(".png") || str_card2img.endsWith(".bmp") ||
					str_card2img.endsWith(".gif") || str_card2img.endsWith(".jpeg") || str_card2img.endsWith(".PNG"))
			{	
				ImageView card2=(ImageView)vi.findViewById(R.id.iv_card2);
				card2.setVisibility(View.VISIBLE);
				// A recycled row drops the earlier event's image while this one loads.
				card2.setImageDrawable(null);
				// The loader takes the target view first and the image path second.
				Object[] objArgs = new Object[2];
				objArgs[0] = vi.findViewById(R.id.iv_card2);
				objArgs[1] = vcard_icon.get(position).toString();
				new ImageLoadFromDownload().execute(objArgs);
			}
		}
		
		// Either a date or a day name is enough to show the block; the day name is upper-cased
		// before display.
		if((!event_date.get(position).equals("")) || (!event_dayname.get(position).equals("")))
		{
			LinearLayout main_layout2 = (LinearLayout)vi.findViewById(R.id.main_layout2);
			main_layout2.setVisibility(View.VISIBLE);
			
			
			TextView push_day_txt = (TextView)vi.findViewById(R.id.txt_date);
			String push_day_str=event_date.get(position).toString();
			push_day_txt.setText(push_day_str);
			push_day_txt.setTextColor(Util.ListFontColorcode());
			
			
			TextView push_day_txt2 = (TextView)vi.findViewById(R.id.txt_day_name);
			String push_day_name=event_dayname.get(position).toString().toUpperCase();
			push_day_txt2.setText(push_day_name);
			push_day_txt2.setTextColor(Util.ListFontColorcode());
		}
		
		return vi;
	}
	
	
	
	
		public Object getDatein_format(String Date) {
			//1986-12-06 00:00:00
			
			System.out.print(Date);
			String outDate = "";
			if(!Date.equals(null) && !Date.equals("")) {
				// Only the part before the first space is used, and it must hold three
				// dash-separated numbers or the parsing below fails.
				String prev_Date=Date.split(" ")[0].trim();
				String year = prev_Date.split("-")[0].replace("-","");
				String mon = prev_Date.split("-")[1].replace("-","");
				String day = prev_Date.split("-")[2].replace("-","");
				// The deprecated Date constructor takes years since 1900 and zero-based months, so
				// "1986-12-06" becomes (86, 11, 6) and formats as "06.12.1986". Empty input skips
				// this and returns "".
				Date dT = new Date(Integer.valueOf(year)-1900, Integer.valueOf(mon)-1, Integer.valueOf(day));
			
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
				outDate = sdf.format(dT);
			}
		  return outDate;
		  }
		
		public Object gettimein_format(String time1) {
		   	String strime = "";
		   	if(!time1.equals(null) && !time1.equals("")) 
		   	{
		   		// Keeps hours and minutes and drops seconds, so "18:30:00" gives "18:30". The
		   		// input needs at least one colon, and an empty string returns "".
		   		String[] row1=time1.split(":");
		   		strime = row1[0] + ":" + row1[1];
		   	}
		  return strime;
		  }
		
	
	
	
}
