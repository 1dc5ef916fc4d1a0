/*
 * Data flows one way. onCreate reads the title and RecordID arguments, starts a GPSTracker, and
 * copies every location row of the record into five string lists; setUpMap later turns those lists
 * into red markers. The map comes from the SupportMapFragment with id map2 and is rebuilt on every
 * resume, because onPause clears it and drops mMap, and setUpMapIfNeeded builds only when mMap is
 * null. Two TransparentPanel views take turns on screen: the layer buttons swap them one way and
 * the hide button the other. The back button pops this fragment through mActivity.
 */
package com.zalvanor.berncity.fragment;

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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.GPSTracker;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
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

/**
 * Map screen showing the user's position with surrounding rings, and one red marker per stored
 * location of a RecordID, with a selector for the map layer. The fragment port of
 * BasicMapActivity1.
 */
public class BasicMapFragment1 extends BaseFragment {

	private RadioButton normal;
	private RadioGroup radioGroup;

	/**
	 * Key passed to getEventLocations, taken from the "RecordID" argument.
	 */
	String RecordID;
	ArrayList<String> locations;
	ArrayList<String> city;
	ArrayList<String> address;
	/**
	 * Kept as strings and parsed only when the markers are built.
	 */
	ArrayList<String> latitudes, longitudes;

	/**
	 * Built in onCreate; setUpMap reads whatever fix it holds at that time.
	 */
	GPSTracker gps;
	AlertMessages messages;
	ImageView img;

	GoogleMap mMap;
	LocationManager locationManager;
	/**
	 * The last position read from gps in setUpMap, used for the blue marker and the rings.
	 */
	double lat;
	double lng;
	/**
	 * Holds the marker added most recently: first the current location, then each event marker.
	 */
	Marker Currnt;
	/**
	 * Collects each marker added in setUpMap; a new list is made in every onCreateView.
	 */
	private List<Marker> markers;

	private Animation animShow, animHide;
	TransparentPanel popup;
	TransparentPanel popup2;
	/**
	 * Header text; onCreate replaces this default.
	 */
	String title = " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gps = new GPSTracker(getActivity());
		messages = new AlertMessages(getActivity());

		locations = new ArrayList<String>();
		city = new ArrayList<String>();
		address = new ArrayList<String>();
		latitudes = new ArrayList<String>();
		longitudes = new ArrayList<String>();
		// The arguments must carry a non-null "title", or the equals check below throws.
		title = getArguments().getString("title");
		RecordID = getArguments().getString("RecordID");
		DBAdapter dba = new DBAdapter(getActivity());
		dba.open();
		// A null cursor or zero rows leaves all five lists empty, so at most the current-location
		// marker appears.
		Cursor c2 = dba.getEventLocations(RecordID);
		if (c2 != null && c2.getCount() > 0) {

			// Column indexes must follow the table layout: 6 location, 4 city, 3 address, 7
			// latitude, 8 longitude. The five lists stay index-aligned, one entry per row.
			for (int i = 0; i < c2.getCount(); i++) {
				locations.add(c2.getString(6).toString());
				city.add(c2.getString(4).toString());
				address.add(c2.getString(3).toString());
				latitudes.add(c2.getString(7).toString());
				longitudes.add(c2.getString(8).toString());
				c2.moveToNext();
			}
		}
		dba.close();

		// An empty title becomes "No Location" before onCreateView puts it in the header.
		if (title.equals(""))
			title = "No Location";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.basic_demo2_new, container, false);

		img = (ImageView) v.findViewById(R.id.popup_h);
		// INVISIBLE hides the header's popup image but keeps its space in the layout.
		img.setVisibility(View.INVISIBLE);
		markers = new ArrayList<Marker>();

		// initPopup must run before the radio listener can fire, because the listener uses
		// animShow, animHide and both panels.
		initPopup(v);

		TextView txt_title = (TextView) v.findViewById(R.id.txt_music);
		txt_title.setText(title);
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTypeface(Util.font(getActivity(),
				Constant.HEADER_FONT_TYPE));
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));

		LinearLayout rel_music = (LinearLayout) v.findViewById(R.id.rel_music);
		rel_music.setBackgroundDrawable(Util.HeaderBackground());

		// The map fragment is looked up through the activity's fragment manager, so it must
		// already be registered; if getMap returns null, onResume tries again.
		setUpMapIfNeeded();

		radioGroup = (RadioGroup) v.findViewById(R.id.radiogp1);
		normal = (RadioButton) v.findViewById(R.id.layer_normal);
		// The button is checked before the listener is set, so this does not swap the panels or
		// set the map type.
		normal.setChecked(true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.layer_normal:
							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							// Every layer choice hides popup and shows popup2. The hide button
							// in initPopup does the reverse.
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

		Button ib_back = (Button) v.findViewById(R.id.ib_back_music);
		ib_back.setTextColor(Util.HeaderFontColorcode());
		ib_back.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back goes through mActivity.popFragments, not through the system back press.
				mActivity.popFragments();
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// On the first resume after onCreateView, mMap is usually already set, and then this does
		// nothing.
		setUpMapIfNeeded();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing and dropping mMap makes onResume fetch the map again and rebuild every marker
		// and overlay once.
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// Removes the nested map fragment with id map2 so that inflating the layout again does
			// not clash with a still-registered fragment of the same id. Failures are ignored.
			SupportMapFragment fragment = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map2));
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.remove(fragment);
			// commit only schedules the removal; it runs after this method returns.
			ft.commit();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private void setUpMapIfNeeded() {
		// The map is set up only when mMap is null, so markers and overlays are added once per map
		// instance.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map2))
					.getMap();
			if (mMap != null)
				setUpMap();
		}
	}

	private void setUpMap() {
		// The map's own my-location layer is shown besides the blue marker added below.
		mMap.setMyLocationEnabled(true);

		boolean isInternetPresent;
		isInternetPresent = isConnectingToInternet();

		// Without a connection the current-location marker is skipped, but the event markers
		// below are still added.
		if (!isInternetPresent) {
			Toast.makeText(getActivity(), "Internet Connection Error!",
					Toast.LENGTH_SHORT).show();
		} else {
			locationManager = (LocationManager) getActivity().getSystemService(
					Context.LOCATION_SERVICE);

			// The settings dialog is shown only when the GPS provider is off. The location
			// check below runs either way.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showSettingsAlert();
			}

			// check if GPS enabled
			if (gps.canGetLocation()) {

				lat = gps.getLatitude();
				lng = gps.getLongitude();
				// pos is built before the check, but it is only used when the check passes.
				LatLng pos = new LatLng(lat, lng);

				// A fix of exactly (0, 0) is treated as no location.
				if (lat != 0 || lng != 0) {
					Currnt = mMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mark_blue))
							.position(pos).title("Current Location"));

					// Draws five rings with k = 50, 150, 250, 350, 450. Each is a k-pixel
					// bitmap placed 2k metres wide (100 to 900 m), with transparency rising
					// from 0.3 to 0.7.
					int k = 50;
					double trans = 0.3;
					// The loop stops after k = 450, because the next value, 550, is past the 500
					// limit.
					while (k <= 500) {
						int radiusM = k;
						int d = k;

						Bitmap bm = Bitmap.createBitmap(d, d,
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(bm);
						Paint p = new Paint();
						p.setColor(getResources().getColor(
								android.R.color.darker_gray));
						// The circle fills the bitmap, centred at d/2 with radius d/2; for d = 50
						// that is centre (25, 25) and radius 25, and the corners stay transparent.
						c.drawCircle(d / 2, d / 2, d / 2, p);
						BitmapDescriptor bmD = BitmapDescriptorFactory
								.fromBitmap(bm);
						mMap.addGroundOverlay(new GroundOverlayOptions()
								.image(bmD)
								.position(pos, radiusM * 2, radiusM * 2)
								.transparency((float) trans));
						k = k + 100;
						trans = trans + 0.1;
					}

					// The current-location marker joins markers only after its rings are drawn.
					markers.add(Currnt);
				} else {
					Toast.makeText(getActivity(), "Can't find location",
							Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(getActivity(), "Can't find location",
						Toast.LENGTH_SHORT).show();
			}
		}

		// These settings apply whether or not a connection or position was found.
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setTiltGesturesEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(true);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);

		try {
			// The camera moves on every iteration, so it ends at the last location at zoom 15.
			// One unparsable coordinate stops the loop, but markers added before it stay.
			for (int i = 0; i < locations.size(); i++) {
				// Each red marker takes its title from the location name and its snippet from the
				// city.
				Currnt = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.mark_red))
						.position(
								new LatLng(Double.parseDouble(latitudes.get(i)
										.toString()), Double
										.parseDouble(longitudes.get(i)
												.toString())))
						.title(locations.get(i)).snippet(city.get(i)));

				markers.add(Currnt);

				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(latitudes.get(i)
								.toString()), Double.parseDouble(longitudes
								.get(i).toString())), 15));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopup(View v) {
		popup = (TransparentPanel) v.findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) v.findViewById(R.id.spinner_pop2);

		// popup starts hidden; popup2 keeps the visibility set in the layout.
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);

		Button hideButton = (Button) v.findViewById(R.id.hide_popup_button2);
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
	 * Returns true as soon as any network reports CONNECTED, and false when the service or the
	 * network list is unavailable.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// getAllNetworkInfo lists every network type on the device, connected or not.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		// The title quotes the app name read from resources.
		alertDialog.setTitle("\"" + getActivity().getString(R.string.app_name)
				+ "\" Would Like to Show Your Current Location");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog
				.setMessage("You must enable GPS. Do you want to go to Settings?");
		// The positive button only closes the dialog. The negative "Settings" button opens the
		// system location settings.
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
						// Leaving for the settings screen pauses this fragment, so on return
						// onResume rebuilds the map, still using the GPSTracker built in onCreate.
						startActivity(intent);
					}
				});

		alertDialog.show();
	}

}
