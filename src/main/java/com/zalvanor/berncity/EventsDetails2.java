/*
 * Shows the details of one event and wires actions for it while running as a child screen of a tab
 * group. onCreate takes ids from the intent extras, reads the event's first location and its
 * detail row from the local database, fills the text views, hides empty sections and separators,
 * and sets click handlers for map, route, website, phone, email, code, info and adding a calendar
 * entry. Most handlers and dialogs use getParent() cast to TabGroupActivity, so that cast fails if
 * the activity is hosted any other way. onResume reloads the screen background from a stored
 * image, or else from a stored color. The date helpers turn "yyyy-MM-dd time" strings into display
 * text.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.async.ImageLoadFromDownload;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventsDetails2 extends Activity 
{
	
	/**
	 * Event fields are filled from the tbl_Events_Details row in onCreate and read later by the
	 * click handlers. They stay null when no row matches.
	 */
	String description,email,notes,start_date,end_date,code,phone;
	String RecordID,event_header,event_date,event_id,Navigation;
	ImageView img;
	/**
	 * latitude and longitude come from getEventFirstLocation and are empty strings when there is
	 * no location row. The route button checks for that case. event_location is only set when a
	 * location row exists.
	 */
	String latitude,longitude,event_location,information,website;
	ArrayList<String> location,city,address,latitudes,longitudes;
	 Float fontSize;
	GPSTracker gps;
	/**
	 * Current device position read by the route handler. A reading of exactly 0,0 is treated as no
	 * fix.
	 */
	double lat=0,lng=0;
	WebView mWebView;
	
	WebSettings webSettings; 
	/**
	 * Fallback color parsed in onResume when the stored background color string is empty.
	 */
	String back_ground_color = "#101010";
	/**
	 * Alpha on the 0–255 scale, applied to section backgrounds and separators, so 120 leaves them
	 * partly see-through over the screen background.
	 */
	int background_opacity = 120;
	/**
	 * Both fields are static, so every instance shares them. ImgDrawableFromFile overwrites them
	 * on each call and onDestroy recycles myBitmap.
	 */
	static Bitmap myBitmap = null;
	static Drawable d = null;
	ImageButton btn_add_event,btn_map;
	ImageButton ib_get_route;
	Typeface tf;
	String Module_name;
	Button ib_back;
	LinearLayout footer;
	ScrollView sv;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_details_new);
        // This tracker is replaced by a new one, built on the parent context, each time the route
        // button is clicked.
        gps = new GPSTracker(EventsDetails2.this);
        img = (ImageView)findViewById(R.id.popup_h);
	img.setVisibility(Button.INVISIBLE); 
	footer = (LinearLayout)findViewById(R.id.footer);
	
		// Constant.FONT_SIZE must hold a decimal number string, or parseFloat throws before the
		// layout is styled.
		fontSize=Float.parseFloat(Constant.FONT_SIZE);
		
		System.out.println("font size::  " + fontSize);

		
		// Order matters here: tf and fontSize must be assigned before set_text_format runs,
		// because it reads both fields.
		setHeaderBackground();
		
		tf = Util.font(this,Constant.FONT_TYPE);
		fontSize=Float.parseFloat(Constant.FONT_SIZE);
		set_text_format();
		
		   location=new ArrayList<String>();
			city=new ArrayList<String>();
			address=new ArrayList<String>();
			latitudes=new ArrayList<String>();
			longitudes=new ArrayList<String>();
			
			 // getExtras must return a bundle. EventID selects the detail row and RecordID selects
			 // the location row. A missing showBack reads as false, which hides the back button.
			 Bundle b = getIntent().getExtras();
			 String eventid = b.getString("EventID");
			 RecordID = b.getString("RecordID");
			 System.out.println("in event details eventid::  "+eventid);
			boolean showBack=b.getBoolean("showBack");
			
			
			
			ib_back=(Button)findViewById(R.id.ib_back_music);
			 if(showBack)
			 {
				 ib_back.setTextColor(Util.HeaderFontColorcode());
			 }
			 else
			 {
				 ib_back.setVisibility(Button.INVISIBLE);
			 }
			 
			 btn_add_event=(ImageButton)findViewById(R.id.ib_add);
			 btn_add_event.setVisibility(Button.VISIBLE);
			 ib_get_route = (ImageButton)findViewById(R.id.ib_get_route);
			 btn_map=(ImageButton)findViewById(R.id.ib_map);
			 
			 ib_back.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{	
						// Back is delegated to the hosting tab group, so it pops this child screen
						// instead of finishing the whole activity stack.
						TabGroupActivity parentActivity = (TabGroupActivity)getParent(); 
						 parentActivity.onBackPressed();					  
					}
			 });
			 
			 //*************Event Query**************
			 DBAdapter dba=new DBAdapter(this);
			 dba.open();
			 // Values are read straight away without a move call, so the code relies on this
			 // cursor already sitting on its first row. The same holds for the detail cursor
			 // below.
			 Cursor mCursor = dba.getEventFirstLocation(RecordID);
			System.out.println("curcor count "+mCursor.getCount());
			 if(mCursor.getCount()>0)
			 {
				 latitude=mCursor.getString(0);
				 longitude=mCursor.getString(1);
				 // Columns 2 and 3 are joined with one space. AddEvent passes the result as the
				 // calendar entry's eventLocation.
				 event_location=mCursor.getString(2)+" "+mCursor.getString(3);
				 System.out.println("event location latitude and longitude: "+latitude+" "+longitude);
			 }
			 else
			 {
				 // Empty strings mark a missing location. The route handler refuses to route only
				 // when both are empty.
				 latitude="";
				 longitude="";
			 }
			 // quotes in the id are doubled so it stays inside the SQL literal
			 String query = "select * from tbl_Events_Details where EventID='"+String.valueOf(eventid).replace("'", "''")+"' and LanguageID='"+Constant.LANGUAGE_ID+"'";
			 
			 // Columns are read by position from select *, so any change to the column order of
			 // tbl_Events_Details shifts every index used below: 5 title, 19 date, 6 description,
			 // 8 logo file, 0 id for the map.
			 Cursor c = dba.row_query(query);
			 // All text filling and every listener except back are set up only inside this branch.
			 // Without a matching row the screen keeps its layout defaults and the other buttons
			 // do nothing.
			 if(c.getCount()>0)
			 {
				 event_header=c.getString(5);
				 event_date=c.getString(19);
				 description=c.getString(6);
				 code=c.getString(15);
				 phone=c.getString(13);
				 email=c.getString(14);
				 notes=c.getString(9);
				 start_date = c.getString(3);
				 end_date = c.getString(4);
				 information=c.getString(16);
				 website = c.getString(17);
				 System.out.println("website: "+website);
				 
				 
				 LinearLayout ly_date = (LinearLayout) findViewById(R.id.tbl_date);
				 ly_date.getBackground().setAlpha(background_opacity);
				 
				 LinearLayout ly_desc = (LinearLayout) findViewById(R.id.tbl_description);
				 ly_desc.getBackground().setAlpha(background_opacity);
				 
				 LinearLayout ly_code = (LinearLayout) findViewById(R.id.tr_txt_code);
				 LinearLayout ly_phone = (LinearLayout) findViewById(R.id.tr_txt_phone);
				 LinearLayout ly_email = (LinearLayout) findViewById(R.id.tr_txt_email);
				 LinearLayout ly_website = (LinearLayout) findViewById(R.id.tr_txt_website);
				 
				 LinearLayout ly_notes = (LinearLayout) findViewById(R.id.tr_txt_notes);
				 ly_notes.getBackground().setAlpha(background_opacity);
				 
				 LinearLayout ly_info = (LinearLayout) findViewById(R.id.tr_txt_info);
				 LinearLayout ly_info2 = (LinearLayout) findViewById(R.id.tr_txt_info2);
				 ly_info.getBackground().setAlpha(background_opacity);
				 
				 ImageView iv_arr_code = (ImageView) findViewById(R.id.arr_code);
				 iv_arr_code.setColorFilter(Util.FontColorcode());
				 
				 ImageView iv_arr_phone = (ImageView) findViewById(R.id.arr_phone);
				 iv_arr_phone.setColorFilter(Util.FontColorcode());
				 
				 ImageView iv_arr_email = (ImageView) findViewById(R.id.arr_email);
				 iv_arr_email.setColorFilter(Util.FontColorcode());
				 
				 ImageView iv_arr_info = (ImageView) findViewById(R.id.arr_info);
				 iv_arr_info.setColorFilter(Util.FontColorcode());
				 
				 ImageView iv_arr_website = (ImageView) findViewById(R.id.arr_website);
				 iv_arr_website.setColorFilter(Util.FontColorcode());
				 
				 ImageView iv_sep_phone = (ImageView) findViewById(R.id.iv_sep_phone);
				 iv_sep_phone.setAlpha(background_opacity);
				 
				 ImageView iv_sep_email = (ImageView) findViewById(R.id.iv_sep_email);
				 iv_sep_email.setAlpha(background_opacity);
				 
				 ImageView iv_sep_website = (ImageView) findViewById(R.id.iv_sep_website);
				 iv_sep_website.setAlpha(background_opacity);
				 
				 LinearLayout tbl_cnt = (LinearLayout) findViewById(R.id.tbl_cnt);
				 tbl_cnt.getBackground().setAlpha(background_opacity);
				 
				 iv_sep_phone = (ImageView) findViewById(R.id.iv_sep_phone);
				 iv_sep_email = (ImageView) findViewById(R.id.iv_sep_email);
				 iv_sep_website = (ImageView) findViewById(R.id.iv_sep_website);
				 
				 // Description, notes and info are trimmed first, so a value of only spaces or a
				 // newline counts as empty and hides its section.
				 if(description.trim().equalsIgnoreCase(""))
				 {
					 ly_desc.setVisibility(View.GONE);
				 }
				 // The whole contact block hides only when all four fields are exactly empty, with
				 // no trimming. The per-row checks below trim, so a field of spaces keeps the
				 // block but hides its own row.
				 if(code.equalsIgnoreCase("") && email.equalsIgnoreCase("") && website.equalsIgnoreCase("") && phone.equalsIgnoreCase(""))
				 {
					 System.out.println("hide cnt layout");
					 tbl_cnt.setVisibility(View.GONE);
				 }
				 if(notes.trim().equalsIgnoreCase(""))
				 {
					 ly_notes.setVisibility(View.GONE);
				 }
				 
				 if(information.trim().equalsIgnoreCase(""))
				 {
					 ly_info.setVisibility(View.GONE);
				 }

				 
				 // Each empty contact row hides itself together with the separator named after the
				 // next row. For example, an empty code hides iv_sep_phone and an empty phone
				 // hides iv_sep_email.
				 if(code.trim().equalsIgnoreCase(""))
				 {
					 iv_sep_phone.setVisibility(View.GONE);
					 ly_code.setVisibility(View.GONE);
				 }
				 if(phone.trim().equalsIgnoreCase(""))
				 {
					 System.out.println("phone empty");
					 iv_sep_email.setVisibility(View.GONE);
					 ly_phone.setVisibility(View.GONE);
				 }
				 if(email.trim().equalsIgnoreCase(""))
				 {
					 iv_sep_website.setVisibility(View.GONE);
					 ly_email.setVisibility(View.GONE);
				 }
				 if(website.trim().equalsIgnoreCase(""))
				 {
					 ly_website.setVisibility(View.GONE);
				 }
				 
				 // data lists the non-empty contact fields in the fixed order code, phone, email,
				 // website, so cnt_count always equals data.size().
				 int cnt_count=0;
				 ArrayList<String> data = new ArrayList<String>();
				 
				 if(!code.equalsIgnoreCase(""))
				 {
					 data.add("code");
					 System.out.println("in code count");
					 cnt_count = cnt_count+1;
				 }
				 if(!phone.equalsIgnoreCase(""))
				 {
					 data.add("phone");
					 System.out.println("in phone count");
					 cnt_count = cnt_count+1;
				 }
				 if(!email.equalsIgnoreCase(""))
				 {
					 data.add("email");
					 System.out.println("in email count");
					 cnt_count = cnt_count+1;
				 }
				 if(!website.equalsIgnoreCase(""))
				 {
					 data.add("website");
					 System.out.println("in website count");
					 cnt_count = cnt_count+1;
				 }
				 
				 
				 // When some but not all four fields are present, the last present one decides
				 // which trailing separator goes. With code and email present and phone and
				 // website empty, last is "email", so iv_sep_website is hidden. A last element of
				 // "code" or "website" changes nothing here.
				 if((cnt_count!=0) && data.size()!=4)
				 {
					 int sizes = data.size();
					 String last_element = data.get(sizes - 1);
					 System.out.println("last element: "+last_element);
					 	if(last_element.equals("email"))
					 	{
					 		iv_sep_website.setVisibility(View.GONE);
					 	}
					 	else if(last_element.equals("phone"))
					 	{
					 		iv_sep_email.setVisibility(View.GONE);
					 	}
				 }
				 
				 // With exactly one field every separator is hidden. With only code present, for
				 // example, the empty phone and email checks already hid iv_sep_email and
				 // iv_sep_website, and only this branch removes iv_sep_phone.
				 if(cnt_count==1)
				 {
					 System.out.println("cnt counter: "+cnt_count);
					 iv_sep_phone.setVisibility(View.GONE);
					 iv_sep_email.setVisibility(View.GONE);
					 iv_sep_website.setVisibility(View.GONE);
				 }
				 
				 
				 // set text data
					((TextView)findViewById(R.id.txt_music)).setText(event_header);
				 ((TextView)findViewById(R.id.txt_desc_pm)).setText(Html.fromHtml(description));
				 ((TextView)findViewById(R.id.txt_code)).setText(code);
				 ((TextView)findViewById(R.id.txt_phone)).setText(phone);
				 ((TextView)findViewById(R.id.txt_email)).setText(email);
				 ((TextView)findViewById(R.id.txt_notes)).setText(Html.fromHtml(notes));
				   ((TextView)findViewById(R.id.txt_website)).setText(website);
				   
				   
				   // Both dates are split at spaces into date and time parts, and only the date
				   // parts are compared. The same day shows one long date taken from end_date;
				   // otherwise two short dates are joined by " - ". The add-event handler later
				   // reads row[1] and row1[1], so both values need a time part after a space.
				   String[] row = start_date.split(" ");
					String[] row1 = end_date.split(" ");
					if(row[0].equalsIgnoreCase(row1[0]))
					{
					   ((TextView)findViewById(R.id.txt_date)).setText(getDatein_format(end_date));
						System.out.println("same date found");
					}
					else
					{
						// The cast is needed because getDatein_format2 is declared to return
						// Object.
						String title_txt3 = (String) getDatein_format2(start_date);
						String title_txt4 = (String) getDatein_format2(end_date);
						
  					   ((TextView)findViewById(R.id.txt_date)).setText(title_txt3+ " - "+title_txt4);
					}

				   // Pairs the logo view with the file name from column 8, the argument shape
				   // handed to ImageLoadFromDownload.
				   Object[] logoParams = new Object[] { findViewById(R.id.iv_ed_logo), c.getString(8)};
				   try 
				   {
					   System.out.println("Image file path: "+c.getString(8));
					   // Same images directory that ImgDrawableFromFile reads from.
					   File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+c.getString(8));
					   // The local file is shown only for .png or .jpg names that exist as regular
					   // files. Otherwise the logo keeps its layout visibility. For a shown file the
					   // async loader then gets the same view and file name.
					   if((c.getString(8).endsWith(".png") || c.getString(8).endsWith(".jpg")) && imgFile.exists() && imgFile.isFile())
					   {
						   System.out.println("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+c.getString(8));
						   ((ImageView)findViewById(R.id.iv_ed_logo)).setVisibility(View.VISIBLE);
						   ((ImageView)findViewById(R.id.iv_ed_logo)).setImageBitmap(Util.ImgBitFromFile(c.getString(8)));
						   
						System.out.println("img_path:"+c.getString(8));
						  new ImageLoadFromDownload().execute(logoParams);
					   }
				   } 
				   catch (Exception e)
				   {
					// Any failure while checking or decoding the logo is only printed, so the rest
					// of the screen setup goes on.
					e.printStackTrace();
				   }
				   
			
				
				 // The map screen is started inside the tab group. The RecordID it gets is column
				 // 0 of the detail cursor, read at click time and not during setup.
				 btn_map.setOnClickListener(new View.OnClickListener()
				 {
					 @Override
				      public void onClick(View v) 
			            {
						 
						 try 
				         {
				  			Intent edit=new Intent(getParent(),BasicMapActivity1.class);
				  			
				  			Bundle b=new Bundle();
				  			b.putString("title", event_header);
				  			b.putString("RecordID", c.getString(0));
				  			edit.putExtras(b);
				  			
				            TabGroupActivity parentActivity = (TabGroupActivity)getParent(); 
							parentActivity.startChildActivity("BasicMapActivity1", edit);
						 }
						 catch (Exception e) {
							e.printStackTrace();
						 }
			            }

				 });
			 
				ib_get_route.setOnClickListener(new View.OnClickListener() 
		        {
		
		          @Override
		          public void onClick(View v) 
		          {
		           gps = new GPSTracker(getParent());
		
		           // check if GPS enabled
		           if(gps.canGetLocation())
		           {
			            lat = gps.getLatitude();
			            lng = gps.getLongitude();
			            
			            // Even with location enabled, a 0,0 reading is treated as not found and no
			            // route is offered.
			            if(lat==0 && lng==0)
			            {
			             Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
			            }
			            else
			            {
			            	if(latitude.equals("") && longitude.equals(""))
			            	{
			            		Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
			            	}
			            	else
			            	{
			            		 AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			            		  // Button roles are swapped against their labels: the positive
			            		  // button shows R.string.no and only dismisses, while the
			            		  // negative button shows R.string.yes and opens the route.
			            		  builder.setMessage(R.string.parking_dailog).setTitle(R.string.app_name).setPositiveButton(R.string.no, new DialogInterface.OnClickListener() 
			            		  {
						                  @Override
						                  public void onClick(DialogInterface dialog, int id)
						                  {
						                   dialog.dismiss();
						                  }
			            		  });
						           builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() 
						           {
			
						                  @Override
						                  public void onClick(DialogInterface dialog, int which) 
						                  {
						                   // Builds a maps directions URL with the device position
						                   // as saddr and the event coordinates as daddr. For lat
						                   // 1.5, lng 2.25 and stored "3","4" the query becomes
						                   // saddr=1.5,2.25&daddr=3,4.
						                   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lng + "&daddr=" + latitude + "," + longitude));
						                   startActivity(intent);
						                  }
						           });
						           AlertDialog alert = builder.create();
						           alert.setIcon(android.R.drawable.ic_dialog_alert);
						           alert.show();
			            	}
			            	
			           }
			           } else 
			           {
			            Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
			           }
		          }
		        });
				
				ly_website.setOnClickListener(new View.OnClickListener() 
				{
		
		          @Override
		          public void onClick(View v) 
		          {
		        	   Uri uri;
		               
		               if (!website.contains("http:") && !website.contains("https:")) 
		               {
		                   website = "http://" + website;
		               }
		               
		               uri = Uri.parse(website);

		               Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		               
		               startActivity(intent);     
		          }
				});
				
				
				ly_phone.setOnClickListener(new View.OnClickListener() 
				{
		
		          @Override
		          public void onClick(View v) 
		          {
		        	  show_alert(phone);
		          }
				});
				ly_email.setOnClickListener(new View.OnClickListener() 
				{
		
		          @Override
		          public void onClick(View v) 
		          {                    
		        	  	// The address is taken from the email TextView, which was filled from the
		        	  	// email field during setup.
		        	  	Util.SendEmail(EventsDetails2.this,((TextView)findViewById(R.id.txt_email)).getText().toString());
		         }


				        });
				ly_code.setOnClickListener(new View.OnClickListener() 
				{
		
		          @Override
		          public void onClick(View v) 
		          {                    
							// Shows the event code from its TextView in a dialog with a single OK
							// button that cancels it.
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		
				                // Setting Dialog Title
				                alertDialog.setTitle(R.string.app_name);
		
				                // Setting Dialog Message
				                alertDialog.setMessage(((TextView)findViewById(R.id.txt_code)).getText());
		
		
				                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		
				                // Setting "OK" Button
				                alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		
				                public void onClick(DialogInterface dialog, int which)
				                {
				                	
				                dialog.cancel();
		
				                }
				                });
		
		
				                // Showing Alert Message
				                AlertDialog dia = alertDialog.create();
				                dia.show(); 
		         }


                });
				btn_add_event.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						 // As with the route dialog, "no" sits on the positive button and "yes" on
						 // the negative button, which triggers AddEvent.
						 AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
						  builder.setTitle(R.string.app_name)
						   .setMessage(R.string.add_event)
						   .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
				                   @Override
				                   public void onClick(DialogInterface dialog, int id) 
				                   {
				                	   dialog.dismiss();                        
				                   }
				             });
				           builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

				                  @Override
				                  public void onClick(DialogInterface dialog, int which) 
				                  {
				                	  // Column 5 is the same value as event_header. row and row1
				                	  // supply the start and end date and time parts split at
				                	  // setup.
				                	  AddEvent(c.getString(5),row[0],row[1],row1[0],row1[1]);
				                      
				                  }
				           });
				           AlertDialog alert = builder.create();
				           alert.setIcon(android.R.drawable.ic_dialog_alert);
				           alert.show();
					}
			 });
							
				ly_info2.setOnClickListener(new View.OnClickListener() {
					 @Override
				      public void onClick(View v) 
			            {
			  				// Opens WebView2 inside the tab group, passing the raw information
			  				// text under the key "information".
			  				Intent edit=new Intent(getParent(),WebView2.class);
			  				Bundle b=new Bundle();
			  				b.putString("information", information);
			  			
			  				edit.putExtras(b);
			  				TabGroupActivity parentActivity = (TabGroupActivity)getParent(); 
							parentActivity.startChildActivity("WebView2", edit);
			            }
					 
				 });
			 
			 dba.close();
			 }
    }

	@Override
	public void onResume() {
		
		super.onResume();
		// Runs on every resume, so a background changed in the database shows the next time this
		// screen returns.
		DBAdapter dba=new DBAdapter(EventsDetails2.this);
		Cursor siteinfo_bg;
		dba.open();
	
		try 
                {
                    siteinfo_bg = dba.getBackgroundImage("5",Constant.LANGUAGE_ID);
                    Cursor siteinfo_bg_color = dba.getBackgroundColor("5",Constant.LANGUAGE_ID);
                    // An image row takes precedence over a color row. When neither cursor has
                    // rows, the background is left unchanged.
                    if(siteinfo_bg.getCount() > 0)
                    {
                        System.out.print(" set background image: " + siteinfo_bg.getString(0));
                       
                        ((LinearLayout)findViewById(R.id.lay_ed)).setBackgroundDrawable
                    	(ImgDrawableFromFile(getResources(),siteinfo_bg.getString(0)));
                    }
                    else if(siteinfo_bg_color.getCount() > 0)
                    {
                        // The stored color is a hex value with no leading "#", which is added
                        // before parsing. A malformed value makes parseColor throw, which lands in
                        // the catch below.
                        if(!siteinfo_bg_color.getString(0).equals("")  && !siteinfo_bg_color.getString(0).equals(null))
                        {
                            System.out.print(" set background color: " + siteinfo_bg_color.getString(0));
                            ((LinearLayout)findViewById(R.id.lay_ed)).setBackgroundColor
                    		(Color.parseColor("#" + siteinfo_bg_color.getString(0)));
                       }
                        else
                        {
                            System.out.print(" background color not found: ");
                            ((LinearLayout)findViewById(R.id.lay_ed)).setBackgroundColor
                    		(Color.parseColor(back_ground_color));
                        }
                    }
                    // The cursors and the database are closed only on the normal path.
                    siteinfo_bg.close();
                    siteinfo_bg_color.close();
                    dba.close();
                } 
                catch (Exception e1) 
                {
                	e1.printStackTrace();
                }
                
		System.out.println("Resume Event Details:");
	}

	/**
	 * Returns true when every element is null, which includes an empty list, and stops at the
	 * first non-null element.
	 */
	private boolean isListOfNulls(ArrayList<String> stringList) {
        // if any item in the list is NOT null, return false
        for(String s : stringList)  {
            if(s != null)  {
                return false;
            }
        }
        return true;
	}

    // textformate
    public void set_text_format()
    {
    	   //setting color and font of heading
		 
			((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
                     		((TextView)findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(Util.Header_font_size()));
                     ((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(this,Constant.HEADER_FONT_TYPE)); 
                     
			((TextView)findViewById(R.id.txt_date)).setTypeface(tf);
                     		((TextView)findViewById(R.id.txt_desc_pm)).setTypeface(tf);
                     ((TextView)findViewById(R.id.txt_notes)).setTypeface(tf); 
                     ((TextView)findViewById(R.id.txt_info)).setTypeface(tf); 
                     	((TextView)findViewById(R.id.txt_website)).setTypeface(tf); 
                     ((TextView)findViewById(R.id.txt_code)).setTypeface(tf); 
                     	((TextView)findViewById(R.id.txt_phone)).setTypeface(tf); 
                     ((TextView)findViewById(R.id.txt_email)).setTypeface(tf); 
                     
                     	//setting font size 
			((TextView)findViewById(R.id.txt_date)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_desc_pm)).setTextSize(fontSize);
                     	((TextView)findViewById(R.id.txt_code_t)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_phone_t)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_email_t)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_website_t)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_notes)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_info)).setTextSize(fontSize);

			((TextView)findViewById(R.id.txt_code)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_phone)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_email)).setTextSize(fontSize);
                     ((TextView)findViewById(R.id.txt_website)).setTextSize(fontSize);
                     
                     //setting color
                     	((TextView)findViewById(R.id.txt_date)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_desc_pm)).setTextColor(Util.FontColorcode());
                     	((TextView)findViewById(R.id.txt_code_t)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_phone_t)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_email_t)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_notes)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_info)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_website_t)).setTextColor(Util.FontColorcode());
					
			((TextView)findViewById(R.id.txt_website)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_code)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_phone)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_email)).setTextColor(Util.FontColorcode());
                     
                     ((TextView)findViewById(R.id.txt_website)).setTextColor(Util.FontColorcode());
                     
		     ((TextView)findViewById(R.id.txt_website_t)).setTextColor(Util.FontColorcode());
                     		((TextView)findViewById(R.id.txt_code_t)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_phone_t)).setTextColor(Util.FontColorcode());
                     ((TextView)findViewById(R.id.txt_email_t)).setTextColor(Util.FontColorcode());
                     
                     // The email and website fields are sized by screen width: up to 480 gives 10
                     // ems, 481 to 800 gives 15, and above 800 gives 18. Each bucket uses the same
                     // number as the fading edge length in pixels, so a width of 720 gives 15 for
                     // both.
                     if(Constant.WIDTH<=480)
                     {
                   		((TextView)findViewById(R.id.txt_email)).setEms(10);
				((TextView)findViewById(R.id.txt_email)).setFadingEdgeLength(10);
			
				((TextView)findViewById(R.id.txt_website)).setEms(10);
				((TextView)findViewById(R.id.txt_website)).setFadingEdgeLength(10);
                    		
                     }
                     else if(Constant.WIDTH>480 && Constant.WIDTH<=800)
                     { 
                   		((TextView)findViewById(R.id.txt_email)).setEms(15);
				((TextView)findViewById(R.id.txt_email)).setFadingEdgeLength(15);
			
				((TextView)findViewById(R.id.txt_website)).setEms(15);
				((TextView)findViewById(R.id.txt_website)).setFadingEdgeLength(15);
                    		}
                     else if(Constant.WIDTH>800)
                     { 
                   		((TextView)findViewById(R.id.txt_email)).setEms(18);
				((TextView)findViewById(R.id.txt_email)).setFadingEdgeLength(18);
			
				((TextView)findViewById(R.id.txt_website)).setEms(18);
				((TextView)findViewById(R.id.txt_website)).setFadingEdgeLength(18);
                     }

	}

	// set header background
	public void setHeaderBackground() 
	{
		((LinearLayout)findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		
	}
	/**
	 * Takes the part before the first space and splits it at "-" into year, month and day. The
	 * deprecated Date constructor needs year minus 1900 and a zero-based month. The result is
	 * formatted as "dd.MM.yyyy", so month 3 and day 5 give "05.03." followed by the year. An empty
	 * input returns "". A date part with fewer than three pieces, or with non-numeric pieces,
	 * throws.
	 */
	public Object getDatein_format2(String Date1) {
		String outDate = "";
		System.out.print(Date1);
		if (!Date1.equals(null) && !Date1.equals("")) 
		{
			String prev_Date = Date1.split(" ")[0].trim();
			
			String year = (prev_Date.split("-")[0]).replace("-", "");
			String mon = (prev_Date.split("-")[1]).replace("-", "");
			String day = (prev_Date.split("-")[2]).replace("-", "");
			Date dT = new Date((Integer.valueOf(year) - 1900), Integer.valueOf(mon) - 1,Integer.valueOf(day));
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
			outDate = sdf.format(dT);
		}
		return outDate;
	}
	/**
	 * Parses the same way as getDatein_format2 but formats with "EEEE dd MMM. yyyy" in the default
	 * locale: the full weekday name, a two-digit day, the short month name followed by a literal
	 * period, then the year.
	 */
	public String getDatein_format(String Date1) {
		String outDate = "";
		System.out.print(Date1);
		if (!Date1.equals(null) && !Date1.equals("")) 
		{
			String prev_Date = Date1.split(" ")[0].trim();
			
			String year = (prev_Date.split("-")[0]).replace("-", "");
			String mon = (prev_Date.split("-")[1]).replace("-", "");
			String day = (prev_Date.split("-")[2]).replace("-", "");
			Date dT = new Date((Integer.valueOf(year) - 1900), Integer.valueOf(mon) - 1,Integer.valueOf(day));
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMM. yyyy",Locale.getDefault());
			outDate = sdf.format(dT);
			System.out.println(dT);
		}
		return outDate;
	}
	
	// Show Alert
		public void show_alert(String phon)
		{	
				// The list holds zero or one number, so an empty phone gives a dialog with only
				// the cancel button and no items.
				ArrayList<String> phone=new ArrayList<String>();
				
				if(!phon.equalsIgnoreCase(""))
				{
					phone.add(phon);
				}
			
				// cs is captured by the item listener, and the tapped index selects which number
				// to dial.
				CharSequence []cs=phone.toArray(new CharSequence[phone.size()]);
				  AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				   
				  builder.setPositiveButton(R.string.search_cancel,new DialogInterface.OnClickListener() 
				  {
		         	  public void onClick(DialogInterface dialog, int which)
		         	  {
		         		 dialog.dismiss();
					  }
				   });
				  	builder.setTitle("Would You Like to Call ");
				  	builder.setItems(cs, new DialogInterface.OnClickListener() 
					{
				           public void onClick(DialogInterface dialog, int item) 
						       {
				        	   		call(getParent(),cs[item].toString());
				           }
					}).show();
		 }
		/**
		 * ACTION_CALL dials right away instead of opening the dialer, and the platform requires
		 * the CALL_PHONE permission for it. Only a missing handler activity is caught here.
		 */
		public void call(Context ctx,String number)
		{
			try
			{
			    Intent callIntent = new Intent(Intent.ACTION_CALL);
			    callIntent.setData(Uri.parse("tel:"+number));
			    ctx.startActivity(callIntent);
			}
			catch (ActivityNotFoundException activityException)
			{
			    Log.e("helloandroid dialing example", "Call failed", activityException);
			}
		}
		
		/**
		 * Opens the calendar's event editor with prefilled fields. begindate and begintime, and
		 * likewise dateEnd and timeEnd, are turned into epoch milliseconds by Util.GetCalendar.
		 * The location and description come from the activity fields, so eventLocation is null
		 * when the event had no location row.
		 */
		public void AddEvent(String title,String begindate,String begintime,String dateEnd,String timeEnd)
		{
			Intent i = new Intent(Intent.ACTION_EDIT);
			i.setType("vnd.android.cursor.item/event");
			i.putExtra("beginTime",Util.GetCalendar(begindate,begintime).getTimeInMillis());
			i.putExtra("allDay", false);
			i.putExtra("hasAlarm",0);
			i.putExtra("endTime", Util.GetCalendar(dateEnd,timeEnd).getTimeInMillis());
			i.putExtra("title", title);
			i.putExtra("eventLocation", event_location);
			i.putExtra("description", description);
			startActivity(i);
			// The toast shows as soon as the editor opens, before anything is saved.
			Toast.makeText(getParent(), R.string.add_event_sucess, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Returns null when the file is missing or cannot be decoded, and a null background clears
		 * the view's background. Each call first resets the shared static bitmap, and d keeps the
		 * last drawable built.
		 */
		public static Drawable ImgDrawableFromFile(Resources res,String file_name)
	    {
	        myBitmap = null;
	        File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+file_name);
	        if(imgFile.exists())
	        {
	           myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	           if(myBitmap != null)
	           {
	               d = new BitmapDrawable(res,myBitmap);
	               return d;
	           }
	           else
	           {
	               return null;
	           }
	        }
	        else
	        {
	            return null;
	        }
	        
	    }
	  @Override
	protected void onDestroy() {		
		super.onDestroy();
		// Frees the bitmap most recently decoded by ImgDrawableFromFile. Because the field is
		// static, that is whichever decode happened last across all instances.
		if(myBitmap != null)
		   {
		       myBitmap.recycle();
		   }
			
	}

	 
}
