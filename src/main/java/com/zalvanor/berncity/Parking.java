/*
 * Shows parking places from the local database in a pull-to-refresh list, with a count per place,
 * driving directions on tap and a map of all places. onCreate reads the header text and the popup
 * image path. RefreshData then fills parallel lists in query order and builds the list adapter. A
 * pull refresh fetches live data in the background, and RefreshCounts rebuilds only the count list
 * before telling the adapter. Dialogs, toasts and child screens go through getParent(), and two
 * handlers cast it to TabGroupActivity, so the screen must be hosted by that tab group.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterParking;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.ParkingData;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class Parking extends Activity implements View.OnClickListener{
	PopupWindow popup;

	ImageView img;
	Button popup_btn;
	private Animation anim,anim1,animShow, animHide;
	View layout;
	/**
	 * Counts popup button clicks. An odd count opens the popup and an even count restores the
	 * header colours.
	 */
	int hit_count=0;
	
	DBAdapter dba1;
	/**
	 * Parallel lists: index i in each filled list refers to the i-th row of the parking query.
	 */
	ArrayList<Object> RecordID;
	ArrayList<String> title;
	ArrayList<Object> parkingID;
	ArrayList<Object> icon_path;
	ArrayList<Object> icon_type;
	ArrayList<String> latitudes;
	ArrayList<String> longitudes;
	ArrayList<Object> typesID;
	ArrayList<String> Address;
	/**
	 * Holds one count string per live-data row, or "none" when a place has no row or an empty
	 * value.
	 */
	ArrayList<String> count;
	
	Button ib_map;
	GPSTracker gps;
	/**
	 * Device position, taken when a list item is tapped. A position of exactly 0.0/0.0 is treated
	 * as having no fix.
	 */
	double lat=0;
	double lng=0;
	/**
	 * File path of the image shown inside the popup, read from the database in onCreate.
	 */
	String list_view_pop_img;
	
	/** Adapter for the parking list */
	ListAdapterParking adapter;
	AlertMessages message;
	/**
	 * Set in the background refresh step and read in updateUI, so counts are rebuilt only when the
	 * live fetch was attempted with a connection.
	 */
	boolean internetflag;
	Button ib_back;
	TextView title_txt;
	private RefreshableListView list;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.parking);

		message = new AlertMessages(this);
		gps = new GPSTracker(this);
		setHeaderBackground();
		title_txt=(TextView) findViewById(R.id.txt_music);

		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.parking_layout);
		mainlayout.setBackgroundColor(Util.List_back_Colorcode());

		img = (ImageView) findViewById(R.id.popup_h);
		popup_btn = (Button) findViewById(R.id.popup_btn);
		anim=AnimationUtils.loadAnimation(this, R.anim.rot_up);
		anim1=AnimationUtils.loadAnimation(this, R.anim.rot_down);
		animShow = AnimationUtils.loadAnimation( this, R.anim.pop_show);
		animHide = AnimationUtils.loadAnimation( this, R.anim.pop_hide);	

		//********************************************************************************************
		// set header font
		dba1 = new DBAdapter(this);
		dba1.open();

		Cursor c1 = dba1.getScreenName("15",Constant.LANGUAGE_ID);	
		// getString(0) is read without moving the cursor, so this depends on getScreenName
		// returning a cursor already on its row.
		if(c1.getCount()>0)
		{
			title_txt.setText(c1.getString(0));

			title_txt.setFadingEdgeLength(7);
			title_txt.setMaxEms(7);
			title_txt.setTextColor(Util.HeaderFontColorcode());
			title_txt.setTypeface(Util.font(this,Constant.HEADER_FONT_TYPE));
			title_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.Header_font_size()));
		}
		c1.close();

		Cursor c2=dba1.getListviewPopImage("15");
		if(c2.getCount()>0){
			list_view_pop_img=c2.getString(0);
		}
		c2.close();
		//**********************************************************************************

		final boolean boolBackButton = (getIntent().getExtras()).getBoolean("showBack");
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_map = (Button) findViewById(R.id.ib_back_md2);
		ib_map.setVisibility(View.VISIBLE);
		ib_map.setPadding(0, 0, 0, 0);
		// The showBack extra must be sent, or getExtras() above is null. INVISIBLE keeps the
		// button's space, so the header does not shift.
		if (boolBackButton) {
			ib_back.setVisibility(View.VISIBLE);
		}else{
			ib_back.setVisibility(View.INVISIBLE);
		}
		ib_back.setOnClickListener(this);


		parkingID=new ArrayList<Object>();
		icon_path= new ArrayList<Object>();
		icon_type= new ArrayList<Object>();
		typesID= new ArrayList<Object>();
		title= new ArrayList<String>();

		RecordID= new ArrayList<Object>();

		count= new ArrayList<String>();
		latitudes= new ArrayList<String>();
		longitudes= new ArrayList<String>();
		Address= new ArrayList<String>();

		/** Reference to the ListView */
		list= (RefreshableListView) findViewById(R.id.parking_list);
		
		// inflate layout
		LayoutInflater inflater = getLayoutInflater();
		// The no-connection toast is built once here, so the background refresh step can show it
		// without inflating views.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.toast_custom));

		TextView text = (TextView) layout.findViewById(R.id.tvtoast);
		text.setText("No Internet Connection");
		text.setTextColor(Color.BLACK);

		final Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setDuration(100);
		
		
		// RefreshData must run before the listeners below, because they read latitudes, count and
		// adapter, which it fills or creates.
		RefreshData();
		dba1.close();



		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		list.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			public void onUpdateStart() {
			}

			public void updateBackground() {
				try {
					// Waits three seconds, then pulls live parking data through ParkingData only
					// when connected. Any exception is printed and swallowed, and internetflag
					// keeps the value set before it.
					Thread.sleep(3000);
					internetflag=isInternetConnected();
					if(isInternetConnected()){
						System.out.println(internetflag);
						ParkingData park=new ParkingData(getBaseContext(),Constant.CUSTOMER_ID);
						park.Parking_live_data();

					}else{
						toast.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs after the background step. Counts are reread only if a connection was found
			// there.
			public void updateUI() {
				if(internetflag){
					RefreshCounts();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// A new tracker is made on each tap so the position is read fresh for this tap.
				gps = new GPSTracker(getParent());
				if(gps.canGetLocation()){
					lat = gps.getLatitude();
					lng = gps.getLongitude();
					if(lat==0.0&&lng==0.0)
					{
						Toast.makeText(getParent(),"Can't find location", Toast.LENGTH_SHORT).show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
						// The positive button is labelled "no" and only dismisses. The negative
						// button is labelled "yes" and opens directions.
						builder.setTitle(R.string.app_name)
						.setMessage(R.string.parking_dailog)
						.setPositiveButton(R.string.no,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
										Uri.parse("http://maps.google.com/maps?saddr="+lat+","+lng+"&daddr="+latitudes.get(position-1)+","+longitudes.get(position-1)));
								startActivity(intent);  
							}
						});

						AlertDialog alert = builder.create();
						alert.setIcon(android.R.drawable.ic_dialog_alert);
						alert.show();				
					}
				}else{
					Toast.makeText(getParent(),"Can't find location", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ib_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isListOfNulls is true for an empty list too, so the map opens only if at least
				// one latitude is non-null.
				if(isListOfNulls(latitudes))
				{

				}
				else
				{
					// The titles, counts, addresses and coordinates are passed as string lists.
					// startChildActivity keeps the map screen inside this tab's stack.
					Intent edit=new Intent(getParent(),BasicMapActivity2.class);
					Bundle b=new Bundle();
					b.putStringArrayList("locations",title);
					b.putStringArrayList("count",count);
					b.putStringArrayList("address",Address);
					b.putStringArrayList("latitudes",latitudes);
					b.putStringArrayList("longitudes",longitudes);
					edit.putExtras(b);
					((TabGroupActivity)getParent()).startChildActivity("BasicMapActivity2", edit);
				}
			}
		});
		popup_btn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
		     hit_count++;
			 System.out.println("hit count: "+hit_count);
				// Example: the first click makes hit_count 1, which is odd, so the popup is shown.
				// The second click makes it 2, which is even, so the colours and rotation are
				// restored.
				if(hit_count%2==0){
					title_txt.setTextColor(Util.HeaderFontColorcode());
					img.setColorFilter(Color.WHITE);
					img.startAnimation(anim);
					// the popup may already have been released in onStop
					if (popup != null) {
						popup.setAnimationStyle(R.style.AnimationPopup);
					}
				}
				else{
					title_txt.setTextColor(Util.FontColorcode());
					img.setColorFilter(Util.FontColorcode());
					showPopup(Parking.this);
					img.startAnimation(anim1);
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Nulling the field after dismissing lets the popup button's null check skip the style
		// call until showPopup builds a new window.
		if (popup != null) {
		     popup.dismiss();
		     popup = null;
		}
	}
	
	/**
	 * Rereads live data for each parkingID in order and rebuilds count from scratch. The adapter
	 * is then notified so the list redraws.
	 */
	private void RefreshCounts() {

		System.out.println("on Refresh count data:");
		try {
			DBAdapter dba = new DBAdapter(this);
			dba.open();
			count.clear();

			// Each live row adds one entry. A place with no rows adds a single "none".
			for(int i=0;i<parkingID.size();i++){			    	   
				Cursor c4=dba.getParkingLiveData(parkingID.get(i).toString());
				if(c4.getCount()>0)
				{
					for(int j=0;j<c4.getCount();j++)
					{
						if(c4.getString(0).equals("")){
							count.add("none");
						}
						else
						{
							count.add(c4.getString(0));
						}
						System.out.println("Parking count data :: "+c4.getString(0));
						c4.moveToNext();
					}
				}
				else
				{
					count.add("none");
				}
				c4.close();
			}

			dba.close();				

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Picks a vertical offset by screen density. Example: medium density gives 70, so the height
	 * is Constant.HEIGHT - 70. Densities not listed keep 0.
	 */
	private void showPopup(final Activity context) {

	    int OFFSET_Y = 0;
	    DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			OFFSET_Y=107;
			break;	
		case DisplayMetrics.DENSITY_MEDIUM:
			OFFSET_Y=70;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			OFFSET_Y=107;
		    break;			
		case DisplayMetrics.DENSITY_XHIGH:       
		   OFFSET_Y=142;
		    break;
		}
		int popupWidth = Constant.WIDTH;
		int popupHeight = Constant.HEIGHT-OFFSET_Y;
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		// An alpha of 200 out of 255 makes the popup background partly see-through.
		layout.getBackground().setAlpha(200);

	
		ImageView img = (ImageView) layout.findViewById(R.id.img_pop);
		img.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
		
		
		

		// Creating the PopupWindow
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.AnimationPopup);
		// setOutsideTouchable(true) above is what lets ACTION_OUTSIDE reach this interceptor,
		// which dismisses the popup and consumes the event.
		popup.setTouchInterceptor(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		            popup.dismiss();
		            return true;
		        }
		        return false;
		    }
		});

	

		// Displaying the popup at the specified location, + offsets.
		popup.setBackgroundDrawable(new BitmapDrawable());
	
		// Anchored to the inflated layout itself, shifted 50 px right and OFFSET_Y down.
		popup.showAsDropDown(layout, 50,OFFSET_Y);
		
	}

	
	/**
	 * Runs once from onCreate. It appends to the lists without clearing them. Parking rows supply
	 * the ID (column 1), title (3), address (4) and icon path (5). Count and location passes
	 * follow, one query per ID.
	 */
	private void RefreshData() {

		System.out.println("on Refresh data:");
		try {
			DBAdapter dba = new DBAdapter(this);
			dba.open();


			Cursor cur=dba.getParking(Constant.LANGUAGE_ID);
			if(cur.getCount()>0)
			{
				for(int j=0;j<cur.getCount();j++)
				{
					parkingID.add(cur.getString(1));
					title.add(cur.getString(3));
					Address.add(cur.getString(4));
					icon_path.add(cur.getString(5));
					cur.moveToNext();
				}			    	   
			}
			cur.close();

			System.out.println("parkingID size: "+parkingID.size());
			for(int i=0;i<parkingID.size();i++){			    	   
				Cursor c4=dba.getParkingLiveData(parkingID.get(i).toString());
				if(c4.getCount()>0)
				{
					for(int j=0;j<c4.getCount();j++)
					{

						if(c4.getString(0).equals("")){
							count.add("none");
						}
						else
						{
							count.add(c4.getString(0));
						}
						c4.moveToNext();
					}

				}
				else
				{
					count.add("none");
				}
				c4.close();
			}			    	   			    

			// Each location row adds one latitude/longitude pair. A place with no location row
			// adds nothing.
			for(int i=0;i<parkingID.size();i++){			    	   
				Cursor c6=dba.getParkingLocations(parkingID.get(i).toString());
				if(c6.getCount()>0)
				{
					for(int j=0;j<c6.getCount();j++)
					{
						latitudes.add(c6.getString(0));
						longitudes.add(c6.getString(1));
						c6.moveToNext();
					}

				}
				c6.close();
			}	    

			dba.close();

			// The adapter gets the ID, title, icon and count lists. The coordinates stay here for
			// taps and the map.
			adapter = new ListAdapterParking(this, parkingID,title,icon_path,count);

			list.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Routes the hardware Back key to the exit dialog and consumes it, so the default key handling
	 * never runs.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}

	//BACK BUTTON***********************************************************
	public void onBackPressed() {
		// Choosing "yes" finishes the screen and kills the process, so the whole app ends, not
		// only this tab.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("BERNcity Exit!");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setMessage("Are you sure want to exit from Application ?");
		alertDialog.setPositiveButton(R.string.yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		alertDialog.setNegativeButton(R.string.no, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();

			}
		});
		alertDialog.show();
	}
	//********************************************************************
	public void onClick(View src) {
		// The header back button defers to the tab group's own back handling, which returns within
		// the tab rather than showing the exit dialog.
		if (src == ib_back) {

			TabGroupActivity parentActivity;
			parentActivity = (TabGroupActivity) this.getParent();
			parentActivity.onBackPressed();						
		}
	}

	/**
	 * Returns true only when a connectivity service exists and its active network is both
	 * connected and available. No service or no active network gives false.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean ret = true;
		if (conMgr != null) {
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null) {
				if (!i.isConnected())
					ret = false;
				if (!i.isAvailable())
					ret = false;
			}
			if(i==null)
				ret=false;

		} else {
			ret = false;
		}
		return ret;

	}

	/**
	 * Builds and shows the same no-connection toast on demand, using the base context.
	 */
	public void makeAlert() {
		// inflate layout
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.toast_custom));

		TextView text = (TextView) layout.findViewById(R.id.tvtoast);
		text.setText("No Internet Connection");
		text.setTextColor(Color.BLACK);

		Toast toast = new Toast(getBaseContext());
		toast.setView(layout);
		toast.setDuration(100);
		toast.show();
	}



	public void setHeaderBackground() {
		RelativeLayout header=(RelativeLayout)findViewById(R.id.rel_ig);
		/*** for set background*/
		header.setBackgroundDrawable(Util.HeaderBackground());
	}


	/**
	 * Returns true for an empty list or when every entry is null, and false at the first non-null
	 * value.
	 */
	private boolean isListOfNulls(ArrayList<String> list){

		for(String s : list)
			if(s != null)
				return false;

		return true;
	}

}
