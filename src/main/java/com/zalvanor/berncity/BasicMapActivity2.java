/*
 * Shows the listed places on a map inside a tab group and offers directions to any of them. It
 * reads five index-aligned string lists from the launching intent and adds one numbered marker per
 * place. It also adds a current-location marker ringed by fading circles, and two animated panels
 * switch the map type. setUpMapIfNeeded runs from onCreate and again from onResume, but only does
 * work while mMap is null. onPause clears and nulls the map and backs out of the parent tab group,
 * unless the pause came from an info-window tap that opened directions. The two static flags are
 * shared by every instance of the screen.
 */
package com.zalvanor.berncity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.TransparentPanel;
import com.zalvanor.utility.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class BasicMapActivity2 extends FragmentActivity {

GoogleMap mMap;
	double lat,lng;
	Marker Currnt;
	GPSTracker gps;
	TextView numTxt;
	View marker;
	/**
	 * Parallel lists where index i describes one place. count holds either "none" or an integer
	 * string, and the other lists must be at least as long as locations.
	 */
	ArrayList<String>locations,latitudes,longitudes,address,count;
	/**
	 * Every marker added, including the current-location one; it is only ever appended to.
	 */
	private List<Marker>markers;
	protected LocationManager locationManager;
	double latitude = 0, longitude = 0;
	LatLng sourcepoint,destinationpoint;
	List<LatLng> polyz;
	private RadioGroup radioGroup; 
	private RadioButton normal, hybrid;
	private RadioButton terrain, satellite;
	private Animation animShow, animHide;
	TransparentPanel popup, popup2;
	private AlertMessages messages;
	LatLng TO_DESTINATION;
	String title= " ";
	String encodedString= " ";
	/**
	 * Set by the header back button before delegating to the parent; nothing in this class reads
	 * it.
	 */
	static boolean is_back_pressed = false;
	/**
	 * Set when an info window is tapped so the following onPause keeps the map; onPause resets it
	 * to false every time.
	 */
	static boolean is_window_pressed = false;
	ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.map2);
		// Context-needing helpers, toasts and dialogs use getParent() because this activity runs
		// embedded in a parent activity, cast to TabGroupActivity elsewhere.
		gps = new GPSTracker(getParent());
		
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		messages = new AlertMessages(getParent());
		markers = new ArrayList<Marker>();
		locations = new ArrayList<String>();
		count = new ArrayList<String>();
		address = new ArrayList<String>();
		latitudes = new ArrayList<String>();
		longitudes = new ArrayList<String>();
        // The extras replace the empty lists created just above. The intent must carry extras, and
        // a missing key yields a null list that makes setUpMap fail on its first size() call.
        Bundle b = getIntent().getExtras();
        count=b.getStringArrayList("count");
        locations=b.getStringArrayList("locations");
        address=b.getStringArrayList("address");
        latitudes=b.getStringArrayList("latitudes");
        longitudes=b.getStringArrayList("longitudes");
        
        ////////////////////////////////HEADER/////////////////////////////////////////
        TextView txt_title = (TextView) findViewById(R.id.txt_music);
		txt_title.setText("Maps");
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));
		txt_title.setTypeface(Util.font(BasicMapActivity2.this, Constant.HEADER_FONT_TYPE));
		// Must run before the listeners below, which only attach when mMap was obtained here;
		// onResume retries it if the fragment had no map yet.
		setUpMapIfNeeded();
		
		/***********for current location***************/
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}
		//////////////////////for map layers//////////////////////////////
		initPopup();
		radioGroup = (RadioGroup)findViewById(R.id.radiogp1);
		normal = (RadioButton) findViewById(R.id.layer_normal);
		hybrid = (RadioButton) findViewById(R.id.layer_hybrid);
		terrain = (RadioButton) findViewById(R.id.layer_terrain);
		satellite = (RadioButton) findViewById(R.id.layer_satellite);
		// Checked before the listener is attached at the group, so the initial selection does not
		// swap the panels.
		normal.setChecked(true);
			
		if (mMap != null) {
		// Tapping a place's info window opens a maps URI from the GPS fix to the marker; the
		// current-location marker's window does nothing.
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{

		@Override
		public void onInfoWindowClick(Marker m) 
		{
			// Set before startActivity so that onPause, fired as the directions app comes up,
			// neither clears the map nor backs out.
			is_window_pressed = true;
			destinationpoint = m.getPosition();
			System.out.print("find direction: ");

			if(!m.getTitle().equals("Current Location"))
			{
				System.out.print("find direction: ");
				if(isConnectingToInternet())
				{
				Uri uri = Uri.parse("http://maps.google.com/maps?saddr="+gps.getLatitude()+","+gps.getLongitude()+"&daddr="+destinationpoint.latitude+","+destinationpoint.longitude);
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				}
				else
				{
					Toast.makeText(getParent(), "Internet Connection Error!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}

		});
		// Returning null from getInfoWindow keeps the default window frame, and getInfoContents
		// supplies only its inner view.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				return null;    
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
				
				if (!marker.getTitle().equalsIgnoreCase("Current Location")) {
				TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
				TextView tvcnt = (TextView) v.findViewById(R.id.tv_count);
				// title is "<location>count<number>", split at its last "count"
				String[] str2 = (marker.getTitle()).split("count(?!.*count)");
				tvcnt.setText("("+str2[1]+")");
				tvTitle.setText(str2[0]);
				tvcnt.setTextColor(Color.GREEN);
				
				// A count of 5 or less turns red, for example "3" gives "(3)" in red, while "none"
				// or "12" stays green. Any other non-integer text makes parseInt throw here.
				if(!str2[1].equals("none") && Integer.parseInt(str2[1])<=5)
				{
					tvcnt.setTextColor(Color.RED);
				}
				 
				TextView tvadd = (TextView) v.findViewById(R.id.tv_address);
				tvadd.setText(marker.getSnippet());
				} else {
					// The current-location window shows only its title, so address, separator and
					// route button are hidden.
					TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
					tvTitle.setPadding(12, 0, 0, 0);
					tvTitle.setText(marker.getTitle());
					TextView tvadd = (TextView) v.findViewById(R.id.tv_address);
					tvadd.setVisibility(View.GONE);
					View vi_sep = v.findViewById(R.id.vi_sep);
					vi_sep.setVisibility(View.GONE);
					ImageButton ib_route = (ImageButton) v.findViewById(R.id.ib_get_route);
					ib_route.setVisibility(View.GONE);
				}
				
				return v; 
			}
		});
		}
		
		radioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() 
				{
					public void onCheckedChanged(RadioGroup group, int checkedId) 
					{
						// no map to change the layer of
						if (mMap == null) {
							return;
						}
						// Every layer choice sets the map type, then hides the layer list (popup)
						// and shows the collapsed panel (popup2); hideButton in initPopup does the
						// reverse.
						switch (checkedId) 
						{
						case R.id.layer_normal:
							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							popup.startAnimation(animHide);
							popup.setVisibility(View.GONE);
							popup2.startAnimation(animShow);
							popup2.setVisibility(View.VISIBLE);
							break;
						  case R.id.layer_hybrid:
							mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
							popup.startAnimation(animHide);
							popup.setVisibility(View.GONE);
							popup2.startAnimation(animShow);
							popup2.setVisibility(View.VISIBLE);
							break;
						 case R.id.layer_terrain:
							 mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
								popup.startAnimation(animHide);
								popup.setVisibility(View.GONE);
								popup2.startAnimation(animShow);
								popup2.setVisibility(View.VISIBLE);
							break;
						 case R.id.layer_satellite:
							 mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
								popup.startAnimation(animHide);
								popup.setVisibility(View.GONE);
								popup2.startAnimation(animShow);
								popup2.setVisibility(View.VISIBLE);
							break;
						}
					}
				});	

		setHeaderBackground();
		Button ib_back = (Button) findViewById(R.id.ib_back_music);		
		ib_back.setTextColor(Util.HeaderFontColorcode());
		ib_back.setTypeface(Util.font(BasicMapActivity2.this, Constant.HEADER_FONT_TYPE));
		// Delegates to the parent tab group rather than finishing this activity itself.
		// isFinishing then makes onPause skip its own back call.
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				is_back_pressed=true;
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();				
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Any pause that is neither a directions launch nor finishing clears and nulls mMap and
		// pops this screen. A later onResume therefore rebuilds every marker through
		// setUpMapIfNeeded.
		try {
		if(!is_window_pressed)
	       {
	    	   System.out.println("Map Pause state");
	    	   // not when the screen is already being closed (back)
	    	   if (mMap != null && !isFinishing()) 
	    	   {
					 mMap.clear();
					 mMap=null;
					 TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				     parentActivity.onBackPressed();
		       }
	       }
	       is_window_pressed=false;
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() 
	{	
		super.onResume();
		
		setUpMapIfNeeded();
	}

	
	private void setUpMapIfNeeded() 
	{
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
			// Check if we were successful in obtaining the map; onResume tries again.
			if (mMap == null) {
				return;
			}
				// The internet check gates only the current-location marker and rings; setUpMap
				// and the UI settings below run whenever the map exists.
				boolean isInternetPresent = isConnectingToInternet();
				if(isInternetPresent){
		
				locationManager = (LocationManager)getParent().getSystemService(Context.LOCATION_SERVICE);
				
				boolean gpschk = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// The dialog is shown, but execution continues and still tries the tracker for a
				// fix.
				if(!gpschk)
				{
					showSettingsAlert();
				}
				if (gps.canGetLocation()) 
				{
					lat = gps.getLatitude();
					lng = gps.getLongitude();
					LatLng pos = new LatLng(lat, lng);
					double trans = 0.3;
					int k=50;

					// A fix of exactly 0,0 is treated as having no location.
					if (lat != 0.0 || lng != 0.0) 
					{
						Currnt = mMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
							    .fromResource(R.drawable.mark_blue))
								.position(pos).title(
										"Current Location"));
						sourcepoint = pos;
						
						// concentric grey circles around the current location, fading outwards
					    while(k<=500)
					    {
					    	int radiusM = (int) k;
						    int d = k;
					        Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
					        Canvas c = new Canvas(bm);
					        Paint p = new Paint();
					        p.setColor(getResources().getColor(android.R.color.darker_gray));
					        c.drawCircle(d/2, d/2, d/2, p);
					        BitmapDescriptor bmD = BitmapDescriptorFactory.fromBitmap(bm);
					        mMap.addGroundOverlay(new GroundOverlayOptions()
					            .image(bmD)
					            .position(pos, radiusM * 2, radiusM * 2).transparency((float)trans));
					        
					        k = k + 100;
				            trans = trans + 0.1;
					    }
					    markers.add(Currnt);
					}
					else
					{
						Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
				}
			}
				else
				{
					Toast.makeText(getParent(), "Internet Connection Error!", Toast.LENGTH_SHORT).show();
				}
			setUpMap();
			// Enabling compass and tilt gestures...
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	}

	private void setUpMap() 
	{
		try
		{
            // One marker view is inflated once and reused for every place. Each pass rewrites its
            // text, colour and padding, then snapshots it into a new bitmap.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            marker = inflater.inflate(R.layout.custom_marker_layout,null,false);
            numTxt = (TextView)marker.findViewById(R.id.num_txt);
			// An exception for any index, such as a short parallel list or an unparsable
			// coordinate, is caught below and stops the remaining places from being added.
			for (int i = 0; i < locations.size(); i++)
			{

				numTxt.setText(count.get(i));
				numTxt.setTextColor(Color.GREEN);
				if(!count.get(i).equals("none") && Integer.parseInt(count.get(i))<=5)
				{
					numTxt.setTextColor(Color.RED);
				}

				DisplayMetrics metrics = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    // Left padding shrinks as the count gains digits, and grows with screen density. A
			    // count longer than three characters or any other density leaves the padding from
			    // the previous place in place, because the view is reused.
			    switch(metrics.densityDpi){
			    case DisplayMetrics.DENSITY_MEDIUM:
			    	if (count.get(i).length()==1) {
			    		System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
			    		numTxt.setPadding(17, 8, 0, 0);
					}
			    	if (count.get(i).length()==2) {
			    		System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
			    		numTxt.setPadding(12, 8, 0, 0);
					}
					if (count.get(i).length()==3) {
						System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
						numTxt.setPadding(8, 8, 0, 0);
					}
			        break;
			    case DisplayMetrics.DENSITY_HIGH:
			    	if (count.get(i).length()==1) {
						System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
						numTxt.setPadding(25, 12, 0, 0);
					}
			    	if (count.get(i).length()==2) {
			    		System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
			    		numTxt.setPadding(17, 12, 0, 0);
					}
			    	if (count.get(i).length()==3) {
						System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
						numTxt.setPadding(11, 12, 0, 0);
					}
			        break;
			    case DisplayMetrics.DENSITY_XHIGH:
			    	if (count.get(i).length()==1) {
			    		System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
			    		numTxt.setPadding(35, 14, 0, 0);
					}
			    	if (count.get(i).length()==2) {
			    		System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
			    		numTxt.setPadding(22, 14, 0, 0);
					}
					if (count.get(i).length()==3) {
						System.out.println("count: "+count.get(i)+" length: "+count.get(i).length());
						numTxt.setPadding(12, 14, 0, 0);
					}
			    	break;
			    }
			    
				// The title packs the count after the literal "count" so that getInfoContents can
				// split it back out at the last "count", so a location name containing "count" keeps
				// it.
				String title = locations.get(i) + "count" + count.get(i);
				Currnt = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker)))
							.position(new LatLng(Double.parseDouble(latitudes.get(i)),
									Double.parseDouble(longitudes.get(i))))
							.title(title).snippet(address.get(i)));
						markers.add(Currnt);
						
						// Runs for every place, so the camera ends centred on the last place in
						// the list at zoom 12.
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
								Double.parseDouble(latitudes.get(i)), Double
										.parseDouble(longitudes.get(i))), 12));
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The context must be a BasicMapActivity2, since it is cast to read the display metrics. The
	 * view is measured and laid out against the screen's pixel size, then drawn into an ARGB
	 * bitmap of its measured size.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BasicMapActivity2) context).getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                200,
                65));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
	/*************HEADER BACKGROUND *****************/
	public void setHeaderBackground()
	{
		LinearLayout header=(LinearLayout)findViewById(R.id.rel_music);
		// The header background comes from Util and is applied through the older
		// setBackgroundDrawable call.
		header.setBackgroundDrawable(Util.HeaderBackground());
	}
	/************MAP LAYERS********/
	private void initPopup(){
		popup = (TransparentPanel) findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) findViewById(R.id.spinner_pop2);
		// The layer list starts hidden, and only popup2 with its hide button is visible at first.
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(getParent(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getParent(), R.anim.popup_hide);
		
		Button hideButton = (Button) findViewById(R.id.hide_popup_button2);
		hideButton.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				popup2.startAnimation(animHide);
				popup2.setVisibility(View.GONE);
				popup.startAnimation(animShow);
				popup.setVisibility(View.VISIBLE);
			}
		});
	}
	/**To check internet connectivity**/
	public boolean isInternetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts true and is cleared when there is no connectivity service, no active network, or
		// the active network is not connected or not available.
		boolean isAvail = true;
        if(conMgr != null){
        	NetworkInfo i = conMgr.getActiveNetworkInfo();
            if (i != null) {
            	if (!i.isConnected())
            		isAvail = false;
                if (!i.isAvailable())
                	isAvail = false;
            }
            if (i == null)
            	isAvail = false;
        }
        else 
        	isAvail = false;
        return isAvail;
    }
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)getParent().getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connectivity != null){
		      // Returns true as soon as any network reports CONNECTED, and false when none does or
		      // the service is missing.
		      NetworkInfo[] info = connectivity.getAllNetworkInfo();
		      if (info != null)
		          for (int i = 0; i < info.length; i++)
		              if (info[i].getState() == NetworkInfo.State.CONNECTED)
		              {
		                  return true;
		              }
		  }
		  return false;
		}
	/*************for GPS Alert***************/
	public void showSettingsAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("\""+getString(R.string.app_name)+"\" Would Like to Show Your Current Location");// Setting Dialog Title
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	    alertDialog.setMessage("You must enable GPS. Do you want to go to Settings?");// Setting Dialog Message
	 
	    // The positive button, labelled with the search_cancel string, only dismisses the dialog;
	    // the negative "Settings" button opens the system location settings.
	    alertDialog.setPositiveButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.cancel();
	        }
	    });
	    alertDialog.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog,int which) {
	            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(intent);
	        }
	    });
	    alertDialog.show();// Showing Alert Message
	}

}
