/*
 * Draws a map from parallel string lists passed in the fragment arguments. setUpMapIfNeeded
 * fetches the GoogleMap from the nested fragment map3, and only when mMap was null does setUpMap
 * install the info-window handlers, the current-location marker with its fading rings and the
 * gesture settings, then call addParkingMarkers for one counted marker per entry. onPause clears
 * and nulls mMap, so the next onResume repeats that whole build. The layer radio group and the
 * hide button swap the two TransparentPanel popups, and info-window taps hand off to an external
 * view intent for directions.
 */
package com.zalvanor.berncity.fragment;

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
import android.support.v4.app.FragmentTransaction;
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

import com.zalvanor.berncity.GPSTracker;
import com.zalvanor.berncity.R;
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
 * Parking map: one marker per parking showing its free places, red when five or fewer are left,
 * and the user's position with rings. Tapping a parking's info window opens the route to it. The
 * fragment port of BasicMapActivity2.
 */
public class BasicMapFragment2 extends BaseFragment {

	/**
	 * Null until the map fragment supplies one, and set back to null by onPause; setUpMapIfNeeded
	 * uses that null as its signal to rebuild.
	 */
	GoogleMap mMap;
	double lat, lng;
	/**
	 * Holds the most recently added marker: first the current-location marker, then each parking
	 * marker in turn, so after setup it refers to the last parking added.
	 */
	Marker Currnt;
	GPSTracker gps;
	TextView numTxt;
	/**
	 * A single inflated view reused as the template for every parking icon; numTxt is its count
	 * label.
	 */
	View marker;
	/**
	 * Parallel lists, so entry i of each describes the same place; coordinates and counts stay
	 * strings and are parsed only when markers are built.
	 */
	ArrayList<String> locations, latitudes, longitudes, address, count;
	/**
	 * Collects every marker added, the current-location one included when a fix was found.
	 */
	private List<Marker> markers;
	LocationManager locationManager;
	/**
	 * sourcepoint is set to the current position when one is found, destinationpoint to the
	 * position of the last tapped info window.
	 */
	LatLng sourcepoint, destinationpoint;
	private RadioGroup radioGroup;
	private RadioButton normal;
	private Animation animShow, animHide;
	/**
	 * popup holds the layer choices and popup2 the button that reveals it; after any tap exactly
	 * one of them is visible.
	 */
	TransparentPanel popup, popup2;
	private AlertMessages messages;
	ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance and read again in every setUpMap and every
		// info-window tap.
		gps = new GPSTracker(getActivity());
		messages = new AlertMessages(getActivity());
		// The arguments must be present; these lists are parallel, index i describing one
		// parking.
		count = getArguments().getStringArrayList("count");
		locations = getArguments().getStringArrayList("locations");
		address = getArguments().getStringArrayList("address");
		latitudes = getArguments().getStringArrayList("latitudes");
		longitudes = getArguments().getStringArrayList("longitudes");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.map_new, container, false);

		img = (ImageView) v.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		// Created before setUpMapIfNeeded below, which may add markers to it straight away.
		markers = new ArrayList<Marker>();

		TextView txt_title = (TextView) v.findViewById(R.id.txt_music);
		txt_title.setText("Maps");
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));
		txt_title.setTypeface(Util.font(getActivity(),
				Constant.HEADER_FONT_TYPE));

		LinearLayout header = (LinearLayout) v.findViewById(R.id.rel_music);
		header.setBackgroundDrawable(Util.HeaderBackground());

		// Must run before the radio listener can fire, since that listener animates popup and
		// popup2 with animShow and animHide.
		initPopup(v);
		// If getMap returns null here, mMap stays null and onResume tries again.
		setUpMapIfNeeded();

		radioGroup = (RadioGroup) v.findViewById(R.id.radiogp1);
		normal = (RadioButton) v.findViewById(R.id.layer_normal);
		// The normal layer starts checked, matching the default map type.
		normal.setChecked(true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Every layer choice hides the layer list (popup) and shows popup2
						// again. The hide button in initPopup does the reverse.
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

		Button ib_back = (Button) v.findViewById(R.id.ib_back_music);
		ib_back.setTextColor(Util.HeaderFontColorcode());
		ib_back.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back pops this fragment off the hosting activity's stack.
				mActivity.popFragments();
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Repeats the lookup that may have failed in onCreateView, and rebuilds everything if
		// onPause dropped the map.
		setUpMapIfNeeded();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing and dropping mMap makes onResume fetch the map again and rebuild every marker
		// and overlay once, e.g. after the route opened in the maps application.
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// Removes the nested map fragment with id map3 so that inflating the layout again does
			// not clash with a still-registered fragment of the same id. Failures are ignored.
			SupportMapFragment fragment = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map3));
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private void setUpMapIfNeeded() {
		// mMap is only null on first creation or after onPause cleared it, so markers and overlays
		// are rebuilt only then, not on every resume.
		if (mMap == null) {
			// The cast and getMap call expect map3 to be registered with the activity's fragment
			// manager; when getMap returns null nothing is set up now.
			mMap = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map3))
					.getMap();
			if (mMap != null)
				setUpMap();
		}
	}

	private void setUpMap() {
		// Turns on the map's own location layer, separate from the custom current-location marker
		// added below.
		mMap.setMyLocationEnabled(true);

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker m) {
				// Stored before the title check, so destinationpoint changes even when the
				// current-location window is tapped.
				destinationpoint = m.getPosition();

				// Tapping the current-location window does nothing; any other marker opens
				// directions from the GPS position to that marker.
				if (!m.getTitle().equals("Current Location")) {
					if (isConnectingToInternet()) {
						// The route starts at a fresh GPSTracker reading, not at sourcepoint, and
						// ends at the tapped marker; the ACTION_VIEW intent lets whichever app
						// handles this address show the directions.
						Uri uri = Uri.parse("http://maps.google.com/maps?saddr="
								+ gps.getLatitude() + "," + gps.getLongitude()
								+ "&daddr=" + destinationpoint.latitude + ","
								+ destinationpoint.longitude);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(),
								"Internet Connection Error!",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame and fills it with
				// getInfoContents.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// A new view is inflated each time a window is shown; nothing is cached between
				// markers.
				View v = getActivity().getLayoutInflater().inflate(
						R.layout.info_window_layout, null);

				// The current-location marker has no count or address, so the address,
				// separator and route button are hidden for it.
				if (!marker.getTitle().equalsIgnoreCase("Current Location")) {
					TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
					TextView tvcnt = (TextView) v.findViewById(R.id.tv_count);
					// title is "<location>count<number>"
					String[] str2 = (marker.getTitle()).split("count");
					// For the title "Stationcount12" the split gives ["Station", "12"], so "(12)"
					// is shown and stays green because 12 > 5; a count of "3" would turn red.
					tvcnt.setText("(" + str2[1] + ")");
					tvTitle.setText(str2[0]);
					tvcnt.setTextColor(Color.GREEN);

					// A non-numeric count never reaches this parse, because addParkingMarkers
					// parses the same count and throws before adding that marker.
					if (Integer.parseInt(str2[1]) <= 5) {
						tvcnt.setTextColor(Color.RED);
					}

					TextView tvadd = (TextView) v.findViewById(R.id.tv_address);
					tvadd.setText(marker.getSnippet());
				} else {
					TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
					tvTitle.setPadding(12, 0, 0, 0);
					tvTitle.setText(marker.getTitle());
					TextView tvadd = (TextView) v.findViewById(R.id.tv_address);
					tvadd.setVisibility(View.GONE);
					View vi_sep = (View) v.findViewById(R.id.vi_sep);
					vi_sep.setVisibility(View.GONE);
					ImageButton ib_route = (ImageButton) v
							.findViewById(R.id.ib_get_route);
					ib_route.setVisibility(View.GONE);
				}

				return v;
			}
		});

		// Without a connection the location marker and rings are skipped, but the UI settings and
		// parking markers below are still applied.
		boolean isInternetPresent = isConnectingToInternet();
		if (isInternetPresent) {

			locationManager = (LocationManager) getActivity().getSystemService(
					Context.LOCATION_SERVICE);

			// A disabled GPS provider only prompts the user. The location is still read below
			// from whatever GPSTracker can supply.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showSettingsAlert();
			}
			if (gps.canGetLocation()) {
				lat = gps.getLatitude();
				lng = gps.getLongitude();
				LatLng pos = new LatLng(lat, lng);
				// trans is the first ring's transparency and k its radius in metres.
				double trans = 0.3;
				int k = 50;

				// A fix of exactly 0,0 is treated as no location, so no marker or circles are
				// drawn.
				if (lat != 0.0 || lng != 0.0) {
					Currnt = mMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mark_blue))
							.position(pos).title("Current Location"));
					sourcepoint = pos;

					// concentric grey circles around the current location, fading outwards
					while (k <= 500) {
						int radiusM = k;
						int d = k;
						// The bitmap side is k pixels, so larger rings get larger images; the
						// overlay then stretches it to 2k metres.
						Bitmap bm = Bitmap.createBitmap(d, d,
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(bm);
						Paint p = new Paint();
						p.setColor(getResources().getColor(
								android.R.color.darker_gray));
						// A filled circle touching all four edges of the square bitmap, leaving
						// the corners transparent.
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
					// Added only after the rings, and only when a non-zero fix was found.
					markers.add(Currnt);
				} else {
					Toast.makeText(getActivity(), "Can't find location",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "Can't find location",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "Internet Connection Error!",
					Toast.LENGTH_SHORT).show();
		}

		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setTiltGesturesEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(true);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);

		// Runs on every setUpMap whatever the connectivity or location outcome.
		addParkingMarkers();
	}

	private void addParkingMarkers() {
		try {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent. Each pass hands it to
			// BasicMapFragment4.createDrawableFromView, whose result becomes the marker icon.
			marker = inflater.inflate(R.layout.custom_marker_layout, null, false);
			numTxt = (TextView) marker.findViewById(R.id.num_txt);
			// latitudes, longitudes, count and address are parallel to locations and must be at
			// least as long. A missing entry or an unparsable number (such as a "none" count)
			// throws, and the catch below stops adding the remaining markers.
			for (int i = 0; i < locations.size(); i++) {

				// The one inflated marker view is reused for every location. Each pass snapshots
				// it into a new bitmap, so changing its text does not alter earlier icons.
				numTxt.setText(count.get(i).toString());
				numTxt.setTextColor(Color.GREEN);
				// Counts of 5 or less are shown in red, higher ones in green. The info window
				// uses the same threshold.
				if (Integer.parseInt(count.get(i).toString()) <= 5) {
					numTxt.setTextColor(Color.RED);
				}

				DisplayMetrics metrics = new DisplayMetrics();
				// The metrics do not change inside the loop but are read again for each location.
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				// Left padding shrinks as the count gets more digits, for medium, high and xhigh
				// densities only. Other densities, or counts of four or more digits, keep
				// whatever padding the view already had.
				int length = count.get(i).toString().length();
				// At high density a count of "12" has length 2 and gets left padding 17 and top
				// 12, while "7" gets left 25; all values are pixels.
				switch (metrics.densityDpi) {
				case DisplayMetrics.DENSITY_MEDIUM:
					if (length == 1)
						numTxt.setPadding(17, 8, 0, 0);
					if (length == 2)
						numTxt.setPadding(12, 8, 0, 0);
					if (length == 3)
						numTxt.setPadding(8, 8, 0, 0);
					break;
				case DisplayMetrics.DENSITY_HIGH:
					if (length == 1)
						numTxt.setPadding(25, 12, 0, 0);
					if (length == 2)
						numTxt.setPadding(17, 12, 0, 0);
					if (length == 3)
						numTxt.setPadding(11, 12, 0, 0);
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					if (length == 1)
						numTxt.setPadding(35, 14, 0, 0);
					if (length == 2)
						numTxt.setPadding(22, 14, 0, 0);
					if (length == 3)
						numTxt.setPadding(12, 14, 0, 0);
					break;
				}

				// The title packs the count after the literal "count" so that getInfoContents can
				// split it back out. A location name containing "count" would shift the pieces
				// and show the wrong text.
				String title = locations.get(i).toString() + "count"
						+ count.get(i);
				// If either coordinate fails to parse, the loop stops here, with numTxt already
				// changed and no marker added for this entry.
				Currnt = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromBitmap(BasicMapFragment4
										.createDrawableFromView(getActivity(),
												marker)))
						.position(
								new LatLng(Double.parseDouble(latitudes.get(i)
										.toString()), Double
										.parseDouble(longitudes.get(i)
												.toString())))
						.title(title).snippet(address.get(i)));
				markers.add(Currnt);

				// The camera moves to each marker in turn, so it ends at zoom 12 on the last
				// location.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(latitudes.get(i)
								.toString()), Double.parseDouble(longitudes
								.get(i).toString())), 12));
			}

		} catch (Exception e) {
			// Markers added before the failing entry stay on the map.
			e.printStackTrace();
		}
	}

	/************MAP LAYERS********/
	private void initPopup(View v) {
		popup = (TransparentPanel) v.findViewById(R.id.spinner_pop);
		popup2 = (TransparentPanel) v.findViewById(R.id.spinner_pop2);
		// Only popup2 is visible at start; popup appears after the hide button is pressed.
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);

		Button hideButton = (Button) v.findViewById(R.id.hide_popup_button2);
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reverse of the radio listener: popup2 animates out and the layer list
				// animates in.
				popup2.startAnimation(animHide);
				popup2.setVisibility(View.GONE);
				popup.startAnimation(animShow);
				popup.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false if none does or the manager
	 * is missing.
	 */
	public boolean isConnectingToInternet() {
		// Every network the device has is checked, so any single connected one, for example Wi-Fi
		// while mobile data is off, makes this true.
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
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

	/*************for GPS Alert***************/
	public void showSettingsAlert() {
		// Built and shown each time setUpMap finds the GPS provider off, so every rebuild after
		// onPause can show it again.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("\"" + getActivity().getString(R.string.app_name)
				+ "\" Would Like to Show Your Current Location");
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog
				.setMessage("You must enable GPS. Do you want to go to Settings?");

		// The positive button only dismisses the dialog; the negative "Settings" button opens the
		// location settings screen.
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
						// Opening the settings screen pauses this fragment, so on return onResume
						// rebuilds the map and reads the location again.
						startActivity(intent);
					}
				});
		alertDialog.show();
	}

}
