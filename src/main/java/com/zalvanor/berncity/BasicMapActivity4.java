/*
 * Shows a list of places on a Google map inside a tab group, each as a red marker, plus the device
 * position with gray rings, and opens a contact detail screen when a place's info window is
 * tapped. The places come from parallel string lists in the intent extras. onCreate builds the map
 * through setUpMapIfNeeded, which adds the current position and then calls setUpMap for the
 * places. setUpMap also adds a second marker on the place nearest the device and animates the
 * camera to it. Marker titles join the place name and contact ID with the text "contactID".
 * MyInfoWindowAdapter splits them back to show the name and, on a click, posts the ID through
 * handler, which starts ContactDetails2; a static flag shared with onPause decides whether leaving
 * the screen also pops it from the tab group.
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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class BasicMapActivity4 extends FragmentActivity {

	

	/**
	 * Parallel lists: index i in each one describes the same place, and latitudes and longitudes
	 * hold decimal numbers as text that setUpMap parses with Double.parseDouble.
	 */
	ArrayList<String> locations;
	ArrayList<String> logo_icons;
	ArrayList<String> contact_ids;
	ArrayList<String> city;
	ArrayList<String> address;
	ArrayList<String> latitudes;
	ArrayList<String> longitudes;
	GPSTracker gps;
	// alertdialog object
	AlertMessages messages;
	GoogleMap mMap;

	protected LocationManager locationManager;

	ImageView img;

	static boolean is_back_pressed = false;
	/**
	 * Static, so it is shared by every instance: an info-window click sets it, and onPause reads
	 * it and then resets it to false.
	 */
	static boolean is_window_pressed = false;

	
	/**
	 * Maps a marker ID to the logo path of its place; setUpMap fills it and the info window reads
	 * it to decide whether to show an image.
	 */
	private Hashtable<String, String> markerLogos;

	/**
	 * Turns a message holding contact_id into a ContactDetails2 child activity of the parent tab
	 * group, with showBack true and an empty title.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Bundle b1 = new Bundle();
			b1.putString("ContactID", b.getString("contact_id"));
			b1.putBoolean("showBack", true);
			b1.putString("title", "");
			Intent edit = new Intent(getParent(), ContactDetails2.class);
			edit.putExtras(b1);
			((TabGroupActivity) getParent()).startChildActivity(
					"ContactDetails2", edit);
		}

	};

	private Animation animShow, animHide;
	private RadioGroup radioGroup;
	TransparentPanel popup, popup2;
	private RadioButton normal;
	List<LatLng> polyz;

	/**
	 * Receives the current-location marker and the nearest-place marker; the other place markers
	 * are reachable only through their IDs in markerLogos.
	 */
	private List<Marker> markers;

	LatLng TO_DESTINATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map2);

		// GPSTracker, AlertMessages and, below, toasts, dialogs and system services are all built
		// on getParent(), because this screen runs as a child of a TabGroupActivity.
		gps = new GPSTracker(getParent());

		messages = new AlertMessages(getParent());

		img = (ImageView) findViewById(R.id.popup_h);

		img.setVisibility(View.INVISIBLE);

		locations = new ArrayList<String>();
		contact_ids = new ArrayList<String>();
		logo_icons = new ArrayList<String>();
		city = new ArrayList<String>();
		address = new ArrayList<String>();
		latitudes = new ArrayList<String>();
		longitudes = new ArrayList<String>();

		// The lists from the extras replace the empty ones made above. The intent must carry all
		// seven keys with lists of equal length, since setUpMap reads each list at the same index
		// i.
		Bundle b = this.getIntent().getExtras();
		locations = b.getStringArrayList("locations");
		logo_icons = b.getStringArrayList("icon_path");
		contact_ids = b.getStringArrayList("contact_id");
		city = b.getStringArrayList("city");
		address = b.getStringArrayList("address");
		latitudes = b.getStringArrayList("latitudes");
		longitudes = b.getStringArrayList("longitudes");

		

		markerLogos = new Hashtable<String, String>();

		TextView txt_title = (TextView) findViewById(R.id.txt_music);
		txt_title.setText("Maps");
		txt_title.setTextColor(Util.HeaderFontColorcode());

		markers = new ArrayList<Marker>();
		txt_title.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));
		// mMap stays null if the fragment gives no map, so the later uses in this method check it
		// first.
		setUpMapIfNeeded();

		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}

		initPopup();

		radioGroup = (RadioGroup) findViewById(R.id.radiogp1);

		normal = (RadioButton) findViewById(R.id.layer_normal);
		// The radio button is checked before the listener is attached, so no popup animation runs
		// at start.
		normal.setChecked(true);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// no map to change the layer of
						if (mMap == null) {
							return;
						}
						// Each case sets the map type, then hides popup and shows popup2; the hide
						// button in initPopup does the reverse.
						switch (checkedId) {

						case R.id.layer_hybrid:
							mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

							popup.startAnimation(animHide);
							popup.setVisibility(View.GONE);

							popup2.startAnimation(animShow);
							popup2.setVisibility(View.VISIBLE);

							break;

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
						}

					}

				});

		setHeaderBackground();

		Button ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				is_back_pressed = true;
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});

		if (mMap != null) {
			mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			System.out.println("Map Paused");

			// Unless the pause came from an info-window click, a pause of a screen that is not
			// finishing clears the map, drops mMap and pops this screen from the tab group.
			if (!is_window_pressed) {
				try {
					// not when the screen is already being closed (back)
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

			// The flag is reset here, so one info-window click skips only the next pause.
			is_window_pressed = false;

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Does nothing once mMap is set. Otherwise it takes the map from the map1 fragment. With no
	 * network it only shows a toast; with a network it asks for GPS if that is off, and adds a
	 * blue current-location marker with rings when GPSTracker gives a position. In every case
	 * where a map was obtained, it then adds the places and turns on the map controls.
	 */
	private void setUpMapIfNeeded() {

		if (mMap == null)

		{

			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map1)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap == null) {
				return;
			}

			boolean isInternetPresent = isConnectingToInternet();

			if (!isInternetPresent) {

				Toast.makeText(getParent(), "Internet Connection Error!",
						Toast.LENGTH_SHORT).show();

			} else {
				locationManager = (LocationManager) getParent()
						.getSystemService(Context.LOCATION_SERVICE);
				if (!locationManager
						.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
					showSettingsAlert();
				}

				if (gps.canGetLocation()) {

					lat = gps.getLatitude();
					lng = gps.getLongitude();

					LatLng pos = new LatLng(lat, lng);

					// A reading of exactly 0,0 is treated as no fix.
					if (lat != 0 || lng != 0) {
						Currnt = mMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.mark_blue))
								.position(pos).title("Current Location"));

						double	trans=0.3;
						// Draws five gray circle overlays centred on the device, with radii of 50,
						// 150, 250, 350 and 450 m; the loop stops there because 550 is over 500.
						// Transparency rises from 0.3 to 0.7 in steps of 0.1, so outer rings are
						// fainter. Each bitmap is k pixels wide and is stretched to 2k metres
						// across.
						for (int k = 50; k <= 500; k += 100) {

							final int radiusM = k;

							int d = radiusM;
							Bitmap bm = Bitmap.createBitmap(d, d,
									Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(bm);
							Paint p = new Paint();
							p.setColor(getResources().getColor(
									android.R.color.darker_gray));
							c.drawCircle(d / 2, d / 2, d / 2, p);

							BitmapDescriptor bmD = BitmapDescriptorFactory
									.fromBitmap(bm);
							mMap.addGroundOverlay(new GroundOverlayOptions()
									.image(bmD)
									.position(pos, radiusM * 2, radiusM * 2)
									.transparency((float) trans));

							trans = trans + 0.1;

						}

						// Currnt is reused in setUpMap for the nearest place, so the
						// current-location marker is stored in the list here.
						markers.add(Currnt);

					} else {

						Toast.makeText(getParent(), "Can't find location",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getParent(), "Can't find location",
							Toast.LENGTH_SHORT).show();

				}

			}
			// setUpMap still runs with no network or no fix; in that case it adds the places but
			// keeps no distances.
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
	 * lat and lng hold the last GPSTracker reading and stay 0 when no reading was taken.
	 */
	double lat = 0, lng = 0;
	double latitude = 0;
	double longitude = 0;
	String title = " ";
	Marker Currnt;

	/**
	 * cur_pos stays null when GPSTracker cannot give a location, which skips the distance step in
	 * setUpMap.
	 */
	LatLng cur_pos = null;
	Marker locationMarker = null;

	/**
	 * Adds one red marker per place, records its logo, and, when cur_pos is known, stores the
	 * distance to each place in dis in the same order. It then adds a second red marker on the
	 * nearest place and animates the camera to it at zoom 15. With no position, dis is empty, so
	 * Collections.min throws and the catch ends the method: no nearest marker is added and the
	 * camera does not move.
	 */
	private void setUpMap() {

		try {
			ArrayList<Integer> dis = new ArrayList<Integer>();

			if (gps.canGetLocation()) {

				lat = gps.getLatitude();
				lng = gps.getLongitude();

				cur_pos = new LatLng(lat, lng);
			}

			for (int i = 0; i < locations.size(); i++) {

				// For example, a place Cafe with contact ID 12 gives the title CafecontactID12;
				// MyInfoWindowAdapter splits on the same text.
				String title = locations.get(i) + "contactID" + contact_ids.get(i);

				locationMarker = mMap
						.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.mark_red))
								.position(
										new LatLng(Double
												.parseDouble(latitudes.get(i)), Double
												.parseDouble(longitudes.get(i))))
								.title(title).snippet(city.get(i)));

				markerLogos.put(locationMarker.getId(), logo_icons.get(i));

				// Checking distance between current user location and markers
				// location
				float[] results = new float[1];

				// Result is in metres. Without a position no distance is kept.
				if (cur_pos != null) {
					Location.distanceBetween(
							Double.parseDouble(latitudes.get(i)),
							Double.parseDouble(longitudes.get(i)),
							cur_pos.latitude, cur_pos.longitude, results);

					System.out.println("Distance is: " + results[0]);

					// distances of all locations saved in dis
					dis.add((int) results[0]);
				}

			}

			// dis holds whole metres truncated from the float results. It is filled for every i or
			// for none, so its indexes match the place lists. indexOf returns the first index with
			// the smallest value, so on a tie the earlier place wins.
			int min;

			// getting min distance position on arraylist
			min = dis.indexOf(Collections.min(dis));

			// adding min distance marker with red color
			Currnt = mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mark_red))
					.position(
							new LatLng(Double.parseDouble(latitudes.get(min)),
									Double.parseDouble(longitudes.get(min))))
					.title(locations.get(min) + "contactID"
							+ contact_ids.get(min)).snippet(city.get(min)));

			markerLogos.put(Currnt.getId(), logo_icons.get(min));

			// moving camera to min distance marker with animate Camera
			mMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(latitudes.get(min)),
									Double.parseDouble(longitudes.get(min))),
							(float) 15.0));

			markers.add(Currnt);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void setHeaderBackground() {

		LinearLayout header = (LinearLayout) findViewById(R.id.rel_music);
		header.setBackgroundDrawable(Util.HeaderBackground());

	}

	/**
	 * getInfoWindow returns null, so the map keeps its default frame and uses getInfoContents for
	 * what goes inside. One inflated view is reused for every marker, so each branch sets again
	 * the visibility of the children that the other branch changes.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View myContentsView = getLayoutInflater().inflate(
				R.layout.contact_info_window, null);

		@Override
		public View getInfoContents(Marker marker) {

			TextView tvTitle = null;

			ImageView image = null;

			// The title Current Location marks the device marker; every other title is a place
			// title built in setUpMap.
			if (!marker.getTitle().equals("Current Location")) {
				String str2[] = marker.getTitle().split("contactID");

				tvTitle = ((TextView) myContentsView.findViewById(R.id.tv_title));
				// The part before the separator is the place name.
				tvTitle.setText(str2[0]);
			
				TextView tvadd = ((TextView) myContentsView
						.findViewById(R.id.tv_address));
				tvadd.setText(marker.getSnippet());
				// shown again after the current-location window hid them
				tvadd.setVisibility(View.VISIBLE);
				myContentsView.findViewById(R.id.vi_sep).setVisibility(View.VISIBLE);
				myContentsView.findViewById(R.id.ib_get_route).setVisibility(View.VISIBLE);

				image = ((ImageView) myContentsView
						.findViewById(R.id.logo_image));

				// Logos ending in .jpg or .png are loaded from file, and other paths hide the
				// image. With no logo for the marker, the image keeps the visibility left by the
				// last window shown.
				if (markerLogos.get(marker.getId()) != null) {
					if (markerLogos.get(marker.getId()).endsWith(".jpg")
							|| markerLogos.get(marker.getId()).endsWith(".png")) {
						image.setVisibility(View.VISIBLE);
						image.setImageBitmap(Util.ImgBitFromFile(markerLogos
								.get(marker.getId())));

					} else {
						image.setVisibility(View.GONE);
					}
				}
			} else {

				// Only this branch sets a colour, so place titles shown afterwards are also black.
				tvTitle = ((TextView) myContentsView.findViewById(R.id.tv_title));
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setText(marker.getTitle());

				TextView tvAddress = ((TextView) myContentsView
						.findViewById(R.id.tv_address));
				tvAddress.setVisibility(View.GONE);

				View seperater = myContentsView.findViewById(R.id.vi_sep);
				seperater.setVisibility(View.GONE);

				ImageView logo_image2 = ((ImageView) myContentsView
						.findViewById(R.id.logo_image));

				logo_image2.setVisibility(View.GONE);

				ImageButton ib_marker_id = (ImageButton) myContentsView
						.findViewById(R.id.ib_get_route);

				ib_marker_id.setVisibility(View.GONE);

			}

			// Replaces the map's click listener each time a window is drawn; every copy behaves
			// the same.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker m1) {

					try {
						
						
						// Set before the handler starts ContactDetails2, so the pause that follows
						// does not pop this screen.
						is_window_pressed = true;

						if (!m1.getTitle().equals("Current Location")) {
							// split removes the separator, so str2[1] is the contact ID, for
							// example 12 from CafecontactID12.
							String str2[] = m1.getTitle().split("contactID");
							if (str2[1]==null) {
								Toast.makeText(getParent(), "ContactID not found", Toast.LENGTH_SHORT).show();
								
							} else {
								
								
								Message mesg = new Message();
								Bundle b = new Bundle();
								b.putString("contact_id", str2[1]);
								mesg.setData(b);
								// The ID goes through handler, whose handleMessage starts the
								// detail screen.
								handler.sendMessage(mesg);
								
							}
							
						}
						
						

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			return myContentsView;

		}

		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

	}

	/**
	 * popup starts hidden while popup2 keeps its layout visibility; the hide button swaps them
	 * with the show and hide animations, and a map-type change swaps them back.
	 */
	private void initPopup() {
		popup = (TransparentPanel) findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) findViewById(R.id.spinner_pop2);

		popup.setVisibility(View.GONE);

		animShow = AnimationUtils.loadAnimation(getParent(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getParent(), R.anim.popup_hide);

		Button hide_popup_button = (Button) findViewById(R.id.hide_popup_button2);

		hide_popup_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				popup2.startAnimation(animHide);
				popup2.setVisibility(View.GONE);

				popup.startAnimation(animShow);
				popup.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; it returns
	 * false if none is, or if the service or the array is null.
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
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	public void showSettingsAlert() {
		// The positive button carries the cancel label and only closes the dialog, while the
		// negative Settings button opens the system location settings.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());

		// Setting Dialog Title
		alertDialog.setTitle("\"" + getString(R.string.app_name)
				+ "\" Would Like to Show Your Current Location");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// Setting Dialog Message
		alertDialog
				.setMessage("You must enable GPS. Do you want to go to Settings?");

		// on pressing cancel button
		alertDialog.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// On pressing Settings button
		alertDialog.setNegativeButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);

					}
				});

		// Showing Alert Message
		alertDialog.show();

	}

}
