/*
 * Shows a list of parkings read from the local database and lets the user open directions to one,
 * see all of them on a map, or view an image popup. RefreshData fills parallel lists (IDs, titles,
 * addresses, icons, status counts, coordinates) and builds the adapter, and RefreshCounts later
 * rebuilds only the count list after ParkingData fetches live data. When online at view creation,
 * the live fetch runs through AsyncTask2 two seconds after the first load. Pull-to-refresh repeats
 * the fetch and recount, and the map button hands the lists to BasicMapFragment2.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterParking;
import com.zalvanor.berncity.GPSTracker;
import com.zalvanor.berncity.R;
import com.zalvanor.berncity.RefreshableListView;
import com.zalvanor.berncity.RefreshableListView.OnUpdateTask;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.ParkingData;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ParkingFragment extends BaseFragment implements OnClickListener{

	/**
	 * Parallel lists that share an index per parking row: title, count and Address get one entry
	 * per parking. latitudes and longitudes get one entry per location row instead.
	 */
	ArrayList<String> title,count,latitudes,longitudes,Address;
	/**
	 * parkingID holds the IDs as strings, and each one is used as the key for the live-status and
	 * location queries.
	 */
	ArrayList<Object> parkingID,icon_path,typesID,RecordID,icon_type;
	ListAdapterParking adapter;
	View layout;
	PopupWindow popup;
	DBAdapter dba1;
	AlertMessages message;
	/**
	 * anim (rot_up) is played when the popup closes and anim1 (rot_down) when it opens.
	 */
	private  Animation animShow, animHide,anim,anim1;
	TextView title_txt; 
	ImageView img;
	Button popup_btn,ib_map,ib_back;
	String list_view_pop_img;
	ProgressDialog mProgressDialog;
	boolean internetflag,showback; 
	LatLng TO_DESTINATION,TO_GPS_LOCATION;
	private RefreshableListView list; 
	/**
	 * True while the popup is closed, so the next press of popup_btn opens it.
	 */
	boolean is_poup_pressed =true;
	int hit_count=0;
	GPSTracker gps;
	/**
	 * Last GPS fix, read by the directions dialog's click handler. A value of 0,0 is treated as no
	 * fix.
	 */
	double lat=0,lng = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle. Without one, getArguments() returns null and this line
		// throws.
		showback = getArguments().getBoolean("showBack");
		System.out.println("show back value in push fragment details: "+showback);
		message = new AlertMessages(getActivity());
		gps = new GPSTracker(getActivity());
		// load the animation
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rot_down);
		animShow = AnimationUtils.loadAnimation( getActivity(),R.anim.pop_show);
		animHide = AnimationUtils.loadAnimation( getActivity(),R.anim.pop_hide);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View view =inflater.inflate(R.layout.parking, container, false);
		// Any exception during setup is only printed, so the remaining steps are skipped but the
		// partly set up view is still returned.
		try{
			title_txt=(TextView) view.findViewById(R.id.txt_music);
			RelativeLayout  bg = (RelativeLayout ) view.findViewById(R.id.rel_ig);
			bg.setBackgroundDrawable(Util.HeaderBackground());
			LinearLayout bg2 = (LinearLayout) view.findViewById(R.id.parking_layout);
			bg2.setBackgroundColor(Util.List_back_Colorcode());
			img = (ImageView) view.findViewById(R.id.popup_h);
			// popup button
			popup_btn=(Button) view.findViewById(R.id.popup_btn);
			dba1=new DBAdapter(getActivity());
			dba1.open();
			
			Cursor c1=dba1.getScreenName("15",Constant.LANGUAGE_ID);
			if(c1.getCount()>0){
				title_txt.setText(c1.getString(0));
				title_txt.setFadingEdgeLength(7);
				title_txt.setMaxEms(7);
				title_txt.setTextColor(Util.HeaderFontColorcode());
				title_txt.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
				// The header size comes back as a string. A non-numeric value throws
				// NumberFormatException, which the outer catch swallows.
				title_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
				
			}
			c1.close();
			
			// If no row comes back, list_view_pop_img stays null, and the check further down hides
			// the popup button and image.
			Cursor c2=dba1.getListviewPopImage("15");
			if(c2.getCount()>0){
				// file path of the popup image
				list_view_pop_img=c2.getString(0).toString();
			}
			c2.close();
			ib_map = (Button)view.findViewById(R.id.ib_back_md2);
			ib_back=(Button)view.findViewById(R.id.ib_back_music);
			ib_map.setVisibility(View.VISIBLE);

			if(!showback){
				ib_back.setVisibility(View.INVISIBLE);
			}
			ib_back.setOnClickListener(this);
			parkingID=new ArrayList<Object>();
			icon_path=new ArrayList<Object>();
			icon_type=new ArrayList<Object>();
			typesID=new ArrayList<Object>();
			title=new ArrayList<String>();
			RecordID=new ArrayList<Object>();
			count=new ArrayList<String>();
			latitudes=new ArrayList<String>();
			longitudes=new ArrayList<String>();
			Address=new ArrayList<String>();

			RefreshableListView  mlist = (RefreshableListView) view.findViewById(R.id.parking_list);
			list=mlist;
			// The "No Internet Connection" toast is built once here and reused by pull-to-refresh
			// whenever it finds no connection.
			LayoutInflater toastInflater = getActivity().getLayoutInflater();
			View layout = toastInflater.inflate(R.layout.custom_toast,
					(ViewGroup) view.findViewById(R.id.toast_custom));
			TextView text = (TextView) layout.findViewById(R.id.tvtoast);
			text.setText("No Internet Connection");
			text.setTextColor(Color.BLACK);
			final Toast toast = new Toast(getActivity());
			toast.setView(layout); 
			toast.setDuration(100); 
			// dba1 is closed before RefreshData, which opens its own DBAdapter.
			dba1.close();

			//check Internet connection
			if (isInternetConnected())
			{
				System.out.println("Live data coming on Load");
				// Shows the list from the local database right away. When online, the live fetch
				// runs 2 seconds later and only the counts are refreshed through RefreshCounts.
				RefreshData(); 
				final Runnable startLiveFetch = new Runnable() {
					public void run() {
						new AsyncTask2()
						.execute();
					}
				};

				// The Handler posts to the thread creating the view, and AsyncTask2 is started
				// from there after 2000 ms.
				new Handler().postDelayed(startLiveFetch, 2000);

			}

			else
			{
				RefreshData();
			}

			//pull and refresh list
			list.setOnUpdateTask(new OnUpdateTask() {

				public void onUpdateStart() {

				}

				// Waits 3000 ms, then fetches only if connected. The result is stored in
				// internetflag so updateUI knows whether the counts changed.
				public void updateBackground() {
					try
					{
						Thread.sleep(3000);
						internetflag = isInternetConnected();
						if (isInternetConnected()) {
							System.out.println(internetflag);
							ParkingData park= new  ParkingData(getActivity(),Constant.CUSTOMER_ID);
							park.Parking_live_data();
						}
						else
						{
							toast.show();


						}
					} catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				public void updateUI() {
					// When the last check was offline, the list is left as it was.
					if(internetflag){
						RefreshCounts();
					}

				}
			});

			//Click on List Item data
			list.setOnItemClickListener(new OnItemClickListener() {

				// position is one higher than the data index, so row position 1 reads
				// latitudes.get(0) and longitudes.get(0).
				public void onItemClick(AdapterView<?> parent, View v,
						final int position, long rowId) {
					// A new GPSTracker is created on every click to get a current fix.
					gps = new GPSTracker(getActivity());  
					if(gps.canGetLocation()){  

						lat = gps.getLatitude();
						lng = gps.getLongitude();  
						// The fix is rejected only when both values are exactly zero.
						if(lat!=0 || lng!=0){
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							// The positive button, labelled no, just dismisses the dialog. The
							// negative button, labelled yes, opens directions.
							builder.setTitle(R.string.app_name).setMessage(R.string.parking_dailog).setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();       	    	
								}
							});

							builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									// open directions from the current location to the parking
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
											Uri.parse("http://maps.google.com/maps?saddr="+lat+","+lng+"&daddr="+latitudes.get(position-1)+","+longitudes.get(position-1)));
									startActivity(intent);
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(android.R.drawable.ic_dialog_alert);
							alert.show();

						}
						else{
							Toast.makeText(getActivity(), "Can't find location", Toast.LENGTH_SHORT).show(); 
						}

					}else{  
						Toast.makeText(getActivity(), "Can't find location", Toast.LENGTH_SHORT).show();    
					}
				}
			});

			ib_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Closes the image popup first so it does not stay over the map fragment.
					if(popup!=null){
						popup.dismiss();
					}
					// An empty latitude list also counts as all nulls, so the map opens only if at
					// least one location was loaded.
					if(!isListOfNulls(latitudes)){
						BasicMapFragment2 f2=new BasicMapFragment2();
						Bundle b=new Bundle();
						b.putStringArrayList("locations",(ArrayList<String>) title);
						b.putStringArrayList("count",(ArrayList<String>) count);
						b.putStringArrayList("address",(ArrayList<String>) Address);
						b.putStringArrayList("latitudes",(ArrayList<String>) latitudes);
						b.putStringArrayList("longitudes",(ArrayList<String>) longitudes);
						f2.setArguments(b);
						// The fragment is pushed onto the tab given by showback: the "more" tab
						// when back is shown, otherwise the parking tab.
						if(showback){
							mActivity.pushFragments("tab_more_identifier", f2 ,true,true);
						}
						else{
							mActivity.pushFragments("tab_parking_identifier", f2 ,true,true);
						}

					}
				}
			});
			// The check is case-sensitive, so a path ending in ".PNG" also hides the popup
			// controls.
			if(list_view_pop_img == null || (!list_view_pop_img.endsWith(".png") && !list_view_pop_img.endsWith(".jpg"))){
				popup_btn.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
			}

			popup_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {	
					hit_count=hit_count+1;
					System.out.println("is_poup_pressed: "+is_poup_pressed);
					// Toggles the popup: an open press shows it and rotates down, and a close
					// press rotates up and dismisses it.
					if(is_poup_pressed){
						showPopup(getActivity());			
						img.startAnimation(anim1);
						is_poup_pressed=false;
					}
					else{
						img.startAnimation(anim);
						popup.dismiss();
						is_poup_pressed=true;			
					}
				};
			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * Returns true for an empty list as well as for a list holding only nulls.
	 */
	private boolean isListOfNulls(ArrayList<String> latitudes2) {
		for(String obj : latitudes2) {
			if(obj != null) return false;
		}
		return true;
	}
	private void showPopup(final Activity context) {
		int popupWidth;
		int popupHeight;
		int OFFSET_Y=0;
		// Display metrics 
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// vertical offset of the popup depending on screen density
		switch(dm.densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_HIGH: 
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: 
			OFFSET_Y = 70;
			break;
		case DisplayMetrics.DENSITY_XHIGH: 
			OFFSET_Y = 142;
			break;
		}
		// Popup width 
		popupWidth = Constant.WIDTH;
		// Popup height 
		popupHeight = Constant.HEIGHT-OFFSET_Y;

		// Inflate the popup_layout.xml
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		// Setting the transparency to the layout i.e. viewGroup
		layout.getBackground().setAlpha(200);
		ImageView popupImg = (ImageView) layout.findViewById(R.id.img_pop);
		popupImg.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img)); 		
		// Creating the PopupWindow
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		layout.getBackground().setAlpha(230);
		popup.setAnimationStyle(R.style.AnimationPopup);
		// Any ACTION_DOWN, inside or outside the popup, closes it and resets the toggle with the
		// rot_up animation. Other touch actions are not consumed.
		popup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean consume=true;

				if(event.getAction() == MotionEvent.ACTION_DOWN){

					img.startAnimation(anim);
					popup.setAnimationStyle(R.anim.pop_hide);
					is_poup_pressed=true;

					popup.dismiss();			
				}
				else{
					consume=false;
				}
				return consume;
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable()); 
		// The popup is offset 50 px to the right and down by the density-dependent OFFSET_Y.
		popup.showAsDropDown(layout, 50, OFFSET_Y);

	}

	/**
	 * Clears count and refills it from the live-status table, keeping the parkingID order. An
	 * empty status string becomes "none", and a parking with no status row adds "none". For
	 * example, IDs [A,B], where A has one row "12" and B has none, give ["12","none"]. It then
	 * notifies the adapter built in RefreshData; if that adapter is null, the exception is printed
	 * and swallowed.
	 */
	private void RefreshCounts() {	 
		System.out.println("on Refresh data:");
		try {

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			count.clear();
			for(int i=0;i<parkingID.size();i++){
				Cursor c4 = dba.getParkingLiveData(parkingID.get(i).toString());
				if(c4.getCount() > 0){
					for (int j = 0; j < c4.getCount(); j++) {
						if((c4.getString(0)).toString().equals("")){
							count.add("none");
						}
						else{
							count.add(c4.getString(0).toString());
						}
						c4.moveToNext();
					}
				}
				else{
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
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Appends to the lists without clearing them, so it is meant to run once per onCreateView,
	 * which allocates fresh lists beforehand.
	 */
	private void RefreshData() {	 
		System.out.println("on Refresh data:");
		try {

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			Cursor cur = dba.getParking(Constant.LANGUAGE_ID);
			if (cur.getCount() > 0) {
				for(int j=0;j<cur.getCount();j++)
				{
					// Reads cursor columns 1, 3, 4 and 5 as ID, title, address and icon path. A
					// null column throws, and the outer catch stops the load.
					parkingID.add(cur.getString(1).toString());
					title.add(cur.getString(3).toString());
					Address.add(cur.getString(4).toString());
					icon_path.add(cur.getString(5).toString());
					cur.moveToNext();
				}
			}
			cur.close();

			System.out.println("parkingID size: "+parkingID.size());
			// for parking status data
			for(int i=0;i<parkingID.size();i++){
				Cursor c4 = dba.getParkingLiveData(parkingID.get(i).toString());
				if(c4.getCount() > 0){
					for (int j = 0; j < c4.getCount(); j++) {
						if((c4.getString(0)).toString().equals("")){
							count.add("none");
						}
						else{
							count.add(c4.getString(0).toString());
						}
						c4.moveToNext();
					}
				}
				else{
					count.add("none");
				}
				c4.close();
			}
			// for location data
			for(int i=0;i<parkingID.size();i++){
				Cursor c6 = dba.getParkingLocations(parkingID.get(i).toString());
				if (c6.getCount() > 0) {
					for(int j = 0;j<c6.getCount();j++)
					{
						latitudes.add(c6.getString(0).toString());
						longitudes.add(c6.getString(1).toString());
						c6.moveToNext();
					}  
				}
				c6.close();
			}

			dba.close();

			// Only IDs, titles, icons and counts reach the list rows. Addresses and coordinates
			// are used by the map button and the directions dialog.
			adapter = new ListAdapterParking(getActivity(), parkingID, title, icon_path, count);
			list.setAdapter(adapter); 

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from true and becomes false when there is no ConnectivityManager, no active network,
	 * or the network is not connected or not available. If an exception is thrown, it is printed
	 * and the method still returns true.
	 */
	public boolean isInternetConnected() {
		boolean  ret = true;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				final NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null) {

					if (!i.isConnected()) { ret = false; }  
					if (!i.isAvailable()) { ret = false; }
				}
				if (i == null) { ret = false; }
			}
			else
			{
				ret = false;
			}
		} catch (final Exception ew) {
			ew.printStackTrace();
		}
		return ret;
	}

	/**
	 * Runs the live fetch off the UI thread, and AsyncTask then calls onPostExecute on the UI
	 * thread to refresh the counts.
	 */
	class AsyncTask2 extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... aurl) {
			// fetch live parking data
			try{
				// Exceptions are printed and onPostExecute still runs, so counts are re-read from
				// whatever the database holds.
				ParkingData park= new  ParkingData(getActivity(),Constant.CUSTOMER_ID);
				park.Parking_live_data();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			RefreshCounts();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == ib_back) {
			if(popup!=null){
				popup.dismiss();
			}
			mActivity.popFragments();
		}
	}

}
