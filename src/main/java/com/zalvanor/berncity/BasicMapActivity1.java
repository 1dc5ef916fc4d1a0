/*
 * Shows one event record's stored locations on a Google map, together with the user's current
 * position ringed by shaded circles, inside a tab group whose parent activity supplies the context
 * for the database, toasts and dialogs. onCreate reads "title" and "RecordID" from the intent
 * extras and loads the matching tbl_Events_Location rows into five parallel lists. It then calls
 * setUpMapIfNeeded, which onResume calls again whenever the map was not obtained or was cleared
 * and nulled by onPause. setUpMapIfNeeded adds the current-position marker and rings only when a
 * network is connected and the fix is not (0,0), then calls setUpMap to add one red marker per
 * stored row. The radio group switches the map type and swaps the two popup panels.
 */
package com.zalvanor.berncity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.database.DBAdapter;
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

public class BasicMapActivity1 extends FragmentActivity {

	private RadioButton normal, hybrid, terrain, satellite;
	private RadioGroup radioGroup;
	
	String RecordID;
	/**
	 * locations, city and address, plus latitudes and longitudes below, are parallel lists: index
	 * i in each describes the same database row, so they must always be appended together, as
	 * setUpMap reads them all by the same index.
	 */
	ArrayList<String> locations;
	ArrayList<String> city;
	ArrayList<String> address;

	static boolean is_back_pressed = false;
	static boolean is_window_pressed = false;
	GPSTracker gps;
	AlertMessages messages;
	ImageView img;

	GoogleMap mMap;
	protected LocationManager locationManager;
	double lat;
	double lng;
	/**
	 * Holds whichever marker was added last; the current-position marker and every event marker
	 * overwrite it, while markers keeps all of them.
	 */
	Marker Currnt;
	LatLng TO_DESTINATION;
	List<LatLng> polyz;
	private List<Marker> markers;
	
	double latitude = 0;
	double longitude = 0;

	private Animation animShow, animHide;
	TransparentPanel popup;
	TransparentPanel popup2;
	String title = " ";
	String encodedString = " ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_demo1_new);

		// getParent() is the hosting TabGroupActivity (the back button casts it so), and the
		// tracker, messages, database, toasts and dialogs all use that context.
		gps = new GPSTracker(getParent());
		messages = new AlertMessages(getParent());

		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		locations = new ArrayList<String>();
		city = new ArrayList<String>();
		address = new ArrayList<String>();
		latitudes = new ArrayList<>();
		longitudes = new ArrayList<>();
		Cursor c2;
		initPopup();
		// The extras must carry a non-null "title", because title.equals below is called on it.
		Bundle b = getIntent().getExtras();
		title = b.getString("title");
		RecordID= b.getString("RecordID");
		DBAdapter dba=new DBAdapter(getParent());
		dba.open();
		// Single quotes in RecordID are doubled so the value stays one SQL string literal, e.g.
		// O'Brien becomes 'O''Brien'; a null RecordID is concatenated as the text null.
		c2=dba.row_query("select * from tbl_Events_Location where RecordID='"+(RecordID == null ? null : RecordID.replace("'", "''"))+"'");
		if (c2 != null && c2.getCount() > 0) {

			// Reads the current row and then moves on, so it relies on the cursor already being on
			// the first row; columns are taken by index: 3 address, 4 city, 6 location name, and 7
			// and 8 latitude and longitude as text.
			for(int i=0;i<c2.getCount();i++)
			{
				locations.add(c2.getString(6));
				city.add(c2.getString(4));
				address.add(c2.getString(3));
				latitudes.add(c2.getString(7));
				longitudes.add(c2.getString(8));
				System.out.println("location: "+c2.getString(6)+"\ncity: "+c2.getString(4)+"\naddress: "+c2.getString(4)+"latitude: "+c2.getString(7)+"\nlongitude: "+c2.getString(8));
				c2.moveToNext();
			}
		}
		dba.close();

		markers = new ArrayList<>();
		// An empty title is shown as "No Location" in the header.
		if (title.equals(""))
			title = "No Location";

		TextView txt_title = (TextView) findViewById(R.id.txt_music);
		txt_title.setText(title);
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTypeface(Util.font(BasicMapActivity1.this,
				Constant.HEADER_FONT_TYPE));
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));
		
		
		
		// The first attempt may leave mMap null if the fragment has no map yet, hence the null
		// checks that follow.
		setUpMapIfNeeded();

		// Without a map (none obtained yet) there is nothing to show the position on.
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}
		setHeaderBackground();
		
		radioGroup = (RadioGroup)findViewById(R.id.radiogp1);
		
		normal = (RadioButton)findViewById(R.id.layer_normal);
		hybrid = (RadioButton)findViewById(R.id.layer_hybrid);
		terrain = (RadioButton)findViewById(R.id.layer_terrain);
		satellite = (RadioButton)findViewById(R.id.layer_satellite);
		
		normal.setChecked(true);
		// Every layer choice sets the map type, then hides popup and shows popup2; the hide button
		// set up in initPopup does the reverse.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// no map to change the layer of
				if (mMap == null) {
					return;
				}
				switch (checkedId) {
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
					default:
						break;
				}

			}
		});
		
		
		Button ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setTextColor(Util.HeaderFontColorcode());
		ib_back.setTypeface(Util.font(BasicMapActivity1.this,
				Constant.HEADER_FONT_TYPE));
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back is delegated to the tab group so navigation stays within the group's own
				// activity stack.
				TabGroupActivity parentActivity1 = (TabGroupActivity)getParent();
				parentActivity1.onBackPressed();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	
		try {

			 System.out.println("Map Pause state");
		try {
			System.out.println("Map Pause state");
			// Clearing and nulling the map makes onResume rebuild every marker and overlay. It
			// also backs out of this screen in the tab group, so pausing always leaves the map,
			// unless the screen is already being closed (back).
			if (mMap != null && !isFinishing()) {
				mMap.clear();
				mMap = null;
				TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
				parentActivity.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Initialised in onCreate before the database loop, so they are ready before setUpMap reads
	 * them.
	 */
	ArrayList<String> latitudes, longitudes;

	@Override
	protected void onResume() {
		super.onResume();
			setUpMapIfNeeded();

	}

	private void setUpMapIfNeeded() {
		// Markers, rings and UI settings are added only when the map was null, so repeated
		// onResume calls add nothing twice until onPause clears and nulls the map.
		if (mMap == null) {
			// getMap can return null while the map is not ready; the check below then returns and
			// onResume tries again.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map1)).getMap();
			// Check if we were successful in obtaining the map; onResume tries again.
			if (mMap == null) {
				return;
			}

			boolean isInternetPresent;
			isInternetPresent = isConnectingToInternet();

			if (!isInternetPresent) {
				Toast.makeText(getParent(),
						"Internet Connection Error!", Toast.LENGTH_SHORT)
						.show();
			} else {
				locationManager = (LocationManager) getParent().getSystemService(
						Context.LOCATION_SERVICE);

				// A disabled GPS provider only brings up the settings prompt; the code still goes
				// on to ask the tracker for a location.
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				} else {
					showSettingsAlert();
				}

				// check if GPS enabled
				if (gps.canGetLocation()) {

					lat = gps.getLatitude();
					lng = gps.getLongitude();
					LatLng pos = new LatLng(lat, lng);

					// A fix of exactly (0,0) is treated as no location.
					if (lat != 0 || lng != 0) {
						Currnt = mMap	.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_blue))
								.position(pos)
								.title("Current Location"));
						
						// draw growing, increasingly transparent grey circles around the current position
						int k=50;
						// k takes 50, 150, 250, 350 and 450, giving five overlays: each bitmap is
						// k pixels square with a circle of radius k/2, stretched to 2k metres wide
						// on the map (100 m up to 900 m), with transparency rising 0.3, 0.4, 0.5,
						// 0.6, 0.7.
						double trans=0.3;
						while(k<=500)
						{
							int radiusM = k;
							int d = k;

							Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(bm);
							Paint p = new Paint();
							p.setColor(getResources().getColor(android.R.color.darker_gray));
							c.drawCircle(d/2, d/2, d/2, p);
							BitmapDescriptor bmD = BitmapDescriptorFactory.fromBitmap(bm);
							mMap.addGroundOverlay(new GroundOverlayOptions().
									image(bmD).
									position(pos, radiusM*2, radiusM*2).
									transparency((float)trans));
							k=k+100;
							trans=trans+0.1;
						}
						
						final Runnable r = new Runnable() {
							public void run() {
								mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos,10));
							}
						};

						markers.add(Currnt);
					} else {
						Toast.makeText(getParent(),
								"Can't find location",
								Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(getParent(),
							"Can't find location", Toast.LENGTH_SHORT)
							.show();
				}
			}

			// Stored event markers are added whether or not a network or a position fix was
			// available.
			setUpMap();

			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	}

	private void initPopup() {
		popup = (TransparentPanel) findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) findViewById(R.id.spinner_pop2);

		// popup starts hidden, so the first visible panel is popup2 as the layout defines it.
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(getParent(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getParent(), R.anim.popup_hide);

		Button hideButton = (Button) findViewById(R.id.hide_popup_button2);
		hideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				popup2.startAnimation(animHide);
				popup2.setVisibility(View.GONE);

				popup.startAnimation(animShow);
				popup.setVisibility(View.VISIBLE);
			}
		});

	}

	private void setUpMap() {
		try {
		// Each row's latitude and longitude text is parsed to double; a non-numeric value throws,
		// the catch below ends the loop, and later rows get no marker.
		for(int i=0;i<locations.size();i++)
		{	
			Currnt=mMap	.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red))
			.position(new LatLng(Double.parseDouble(latitudes
							.get(i)),
							Double.parseDouble(longitudes
									.get(i))))
									.title(locations
			.get(i))
			.snippet(city.get(i)));

		markers.add(Currnt);

		// The camera is animated to each location in turn, so the view ends on the last row's
		// position at zoom 15.
		mMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(	new LatLng(
				Double.parseDouble(latitudes.get(i)),
						Double.parseDouble(longitudes.get(i))), 15));
		}
		} catch (Exception e) {
e.printStackTrace();
			
		}
	}
		
	// ============Set Header Background===========\\

	public void setHeaderBackground() {
		LinearLayout rel_music = (LinearLayout) findViewById(R.id.rel_music);
		rel_music.setBackgroundDrawable(Util.HeaderBackground());
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; with no connectivity service, no
	 * network info or nothing connected it returns false.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getParent()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/**
	 * The positive button, labelled from R.string.search_cancel, only closes the dialog; the
	 * "Settings" button opens the system location settings, from which the user returns to this
	 * screen.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("\"" + getString(R.string.app_name)
				+ "\" Would Like to Show Your Current Location");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog
				.setMessage("You must enable GPS. Do you want to go to Settings?");
		alertDialog.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.setNegativeButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		alertDialog.show();
	}

}
