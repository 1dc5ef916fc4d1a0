/*
 * Shows one place on a Google map: its title, city and coordinates arrive as string extras, and it
 * gets a red marker with the camera zoomed in to it. onCreate reads the extras, styles the header,
 * then calls setUpMapIfNeeded. That method fetches the map from its fragment and, when a network
 * is connected and GPSTracker gives a non-zero fix, adds a blue current-position marker ringed by
 * five grey overlays before setUpMap places the red marker. A radio group switches the map type
 * and swaps two sliding panels, and a hide button swaps them back. Dialogs, toasts and system
 * services use getParent(), so the activity expects to run inside a TabGroupActivity.
 */
package com.zalvanor.berncity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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

public class BasicMapActivity extends FragmentActivity {
	private GoogleMap mMap;
	protected LocationManager locationManager;
	GPSTracker gps;
	/**
	 * latitude and longitude hold the place from the extras and feed setUpMap; lat and lng hold
	 * the device fix from GPSTracker and stay 0 until a fix is read.
	 */
	double latitude = 0, lat = 0, lng = 0, longitude = 0;
	AlertMessages messages;
	String title = "", city = "";
	ImageView img;
	RelativeLayout rel;
	Marker Currnt;
	LatLng pos = null;
	TransparentPanel	 popup,popup2;
	private Animation animShow, animHide;
	private RadioGroup radioGroup;
	private RadioButton normal,hybrid,satellite,terrain;
	/**
	 * Static, so the flag is shared by every instance of this screen; the header back button sets
	 * it true and nothing here sets it back to false.
	 */
	static boolean is_back_pressed = false;
	static boolean is_window_pressed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_demo_new);
		
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		// Both helpers get the parent tab activity as their context, not this activity.
		gps = new GPSTracker(getParent());
		messages = new AlertMessages(getParent());

		System.out.println("Map Called");
		Bundle b = getIntent().getExtras();
		// The extras must be present and carry all four keys; a missing bundle or title throws
		// when it is used, and parseDouble throws on text that is not a number.
		title = b.getString("title");
		city = b.getString("City");
		latitude = Double.parseDouble(b.getString("latitude"));
		longitude = Double.parseDouble(b.getString("longitude"));
		System.out.println("Lat:::" + latitude);
		System.out.println("Long:::" + longitude);

		TextView txt_title = (TextView) findViewById(R.id.txt_music);
		txt_title.setText(title);
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTypeface(Util.font(BasicMapActivity.this,
				Constant.HEADER_FONT_TYPE));
		txt_title.setTextSize(Float
				.parseFloat(Util.Header_font_size()));

		// The fallback comes after the header text is set, so an empty title leaves the header
		// blank while the red marker is titled "No Location".
		if(title.equals("")){
			title = "No Location";
		}
		
		// The map must be fetched before my-location can be switched on; when the fragment has no
		// map yet, mMap stays null and that step is skipped.
		setUpMapIfNeeded();
		// Without a map there is nothing to show the position on.
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}
		
		
		// The panels and animations must exist before the radio listener can run, because every
		// case uses them.
		initPopup();
		
		radioGroup = (RadioGroup) findViewById(R.id.radiogp1);
		
		normal = (RadioButton) findViewById(R.id.layer_normal);
		hybrid = (RadioButton) findViewById(R.id.layer_hybrid);
		terrain = (RadioButton) findViewById(R.id.layer_terrain);
		satellite = (RadioButton) findViewById(R.id.layer_satellite);
		
		
		// Checking "normal" before the listener is attached means this first selection does not
		// set the map type or swap the panels.
		normal.setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// no map to change the layer of
				if (mMap == null) {
					return;
				}
				// Every layer choice does the same panel swap after setting the type: the first
				// panel slides out and the second slides in, the reverse of the hide button in
				// initPopup.
				switch (checkedId) {
				case R.id.layer_normal:
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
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
				case R.id.layer_hybrid:
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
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
		ib_back.setTypeface(Util.font(BasicMapActivity.this,Constant.HEADER_FONT_TYPE));
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_back_pressed = true;
				// The cast assumes the parent is a TabGroupActivity; back navigation is left to
				// that parent.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception here, such as a failed cast of the parent, is only printed, so pausing
		// never crashes the screen.
		try {
			System.out.println("Map Pause state");
			// Pausing clears the map, drops the reference and sends the parent tab group back, so
			// this screen is left whenever it loses focus; a later setup fetches the map again. A
			// screen that is already being closed (back) is not sent back a second time.
			if (mMap != null && !isFinishing()) {
				mMap.clear();
				mMap = null;
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	

	/**
	 * Does work only while mMap is null, and returns early when the fragment has no map. Without a
	 * network it skips the location steps but still places the target marker and enables the map
	 * controls.
	 */
	private void setUpMapIfNeeded() {
		System.out.println("Setup If Needed");

		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map1)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap == null) {
				return;
			}
			
			boolean isInternetPresent = isConnectingToInternet();
			if (!isInternetPresent) {
				Toast.makeText(getParent(), "Internet Connection Error!",Toast.LENGTH_SHORT).show();
			} else {
				locationManager = (LocationManager) getParent().getSystemService(Context.LOCATION_SERVICE);
				// The empty branch means the dialog appears only when the GPS provider is off; it
				// does not block, so the fix is still read straight after it.
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				} else {
					showSettingsAlert();
				}
				if (gps.canGetLocation()) {
					lat = gps.getLatitude();
					lng = gps.getLongitude();
					pos = new LatLng(lat, lng);
					// A fix of exactly 0,0 is treated as no location, so no blue marker or rings
					// are drawn.
					if(lat ==0 && lng == 0){
						Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();
					}else{
						mMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_blue))
								.position(pos)
								.title("Current Location"));
						
						// Five grey rings around the current position, each larger and more transparent
						double transparent = 0.3;
						// Each pass draws a grey filled circle on a square bitmap k pixels wide
						// and lays it over pos as a ground overlay 2k metres square. Passes 1 to 5
						// give 100, 300, 500, 700 and 900 metres, with transparency rising from
						// 0.3 to about 0.7.
						int k=50;
						for(int i=1;i<=5;i++){
							int radiusM = k;
							int d = k;
						    Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
						    Canvas c = new Canvas(bm);
						    Paint p = new Paint();
						    p.setColor(getResources().getColor(android.R.color.darker_gray));
						    c.drawCircle(d/2, d/2, d /2, p);
						    BitmapDescriptor bmD = BitmapDescriptorFactory.fromBitmap(bm);
						    mMap.addGroundOverlay(new GroundOverlayOptions()
						            .image(bmD)
						            .position(pos, radiusM*2, radiusM*2)
						            .transparency((float) transparent));
						    k+=100;
						    transparent += 0.1;
						}
					}

				} else {
					Toast.makeText(getParent(), "Can't find location", Toast.LENGTH_SHORT).show();	
				}
				
			}
			// The target marker and camera move come after the location overlays, so the camera
			// ends on the target, not on the device.
			setUpMap();
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	}

	/**
	 * Adds the red marker for the place from the extras, with the city as its snippet, and
	 * animates the camera to it at zoom level 18.
	 */
	private void setUpMap() {
		System.out.println("Setup Map");
		mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red))
				.position(new LatLng(latitude, longitude)).title(title)
				.snippet(city));
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				latitude, longitude), 18));
	}
	
	public void setHeaderBackground() {
		LinearLayout ll_title = (LinearLayout) findViewById(R.id.rel_music);
		ll_title.setBackgroundDrawable(Util.HeaderBackground());
	}
	
	
	/**
	 * Only the first panel is hidden at start, so the second panel shows as the layout defines it
	 * until a swap.
	 */
	private void initPopup() {
		
		popup = (TransparentPanel) findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) findViewById(R.id.spinner_pop2);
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

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * its list is null or when no network is connected.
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
	 * The dialog is built on the parent's context. The positive button, labelled with the
	 * search_cancel string, only dismisses it, and the negative "Settings" button opens the system
	 * location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("\""+ getResources().getString(R.string.app_name) +"\"" +" Would Like to Show Your Current Location");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setMessage("You must enable GPS. Do you want to go to Settings?");
		alertDialog.setPositiveButton(R.string.search_cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.setNegativeButton("Settings",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		alertDialog.show();
	}
	
	
}
