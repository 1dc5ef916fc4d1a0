/*
 * Shows a Google map of contacts passed in as parallel string lists, centred first on the device
 * and then on the nearest contact. onCreate copies the argument lists. onCreateView and onResume
 * both reach setUpMapIfNeeded, which fetches the map only while mMap is null, and onPause nulls it
 * so each resume rebuilds the markers. setUpMap adds an optional blue position marker with shaded
 * rings, a red marker per contact, and the info window adapter. Tapping a contact's info window
 * posts its contact id through handler, which pushes a ContactDetailsFragment onto a tab stack
 * chosen by comin.
 */
package com.zalvanor.berncity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.GPSTracker;
import com.zalvanor.berncity.R;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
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

public class BasicMapFragment4 extends BaseFragment {

	String comin;
	GoogleMap mMap;
	Marker Currnt;
	/**
	 * Parallel lists filled from the arguments: index i of each list describes the same contact,
	 * and latitudes and longitudes hold decimal strings that setUpMap parses.
	 */
	ArrayList<String> locations, city, address, contact_ids, logo_icons;
	double lat, lng;
	LatLng destinationpoint;
	double latitude = 0.0;
	double longitude = 0.0;
	ArrayList<String> latitudes, longitudes;

	DisplayMetrics metrics;
	TextView numTxt;
	ImageView img;
	View marker;
	String title = " ";

	/**
	 * Position the contact distances are measured from; it stays null until the tracker first
	 * reports it can get a location.
	 */
	LatLng cur_pos = null;
	Marker locationMarker = null;
	LocationManager locationManager;
	/**
	 * Maps a marker id to the logo path of its contact; getInfoContents looks it up to decide
	 * whether to show an image.
	 */
	private Hashtable<String, String> markerLogos;
	GPSTracker gps;
	LatLng sourcepoint, TO_DESTINATION;
	List<LatLng> polyz;
	AlertMessages messages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			gps = new GPSTracker(getActivity());
			messages = new AlertMessages(getActivity());

			locations = new ArrayList<String>();
			contact_ids = new ArrayList<String>();
			logo_icons = new ArrayList<String>();
			city = new ArrayList<String>();
			address = new ArrayList<String>();
			latitudes = new ArrayList<String>();
			longitudes = new ArrayList<String>();

			// Each key replaces the empty list created above, and a missing key yields null. If
			// getArguments() itself is null, the first call throws, the catch prints it, and the
			// lists stay empty with comin null.
			locations = getArguments().getStringArrayList("locations");
			contact_ids = getArguments().getStringArrayList("contact_id");
			logo_icons = getArguments().getStringArrayList("icon_path");
			city = getArguments().getStringArrayList("city");
			address = getArguments().getStringArrayList("address");
			latitudes = getArguments().getStringArrayList("latitudes");
			longitudes = getArguments().getStringArrayList("longitudes");
			comin = getArguments().getString("comin");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreateView before its setUpMapIfNeeded call, which adds to it.
	 */
	private List<Marker> markers;

	/***** Sets up the map if it is possible to do so *****/
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map4))
					.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null)
				setUpMap();
		}
	}

	/***** The Map is verified. It is now safe to manipulate the map. *****/
	private void setUpMap() {

		// Everything below runs inside one try, so a failure at any step, such as an unparsable
		// coordinate string, stops the rest of the setup, including the info window adapter, and
		// is only printed.
		try {

			// A resume runs this setup again on the same map, so what an earlier run added goes
			// first.
			mMap.clear();
			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			// Without a connected network only a hint toast is shown here; the position marker,
			// rings and first-run dialog all need connectivity, while the contact markers below
			// are added either way.
			boolean isInternetPresent = isConnectingToInternet();
			if (!isInternetPresent) {
				final Toast toast = Toast
						.makeText(
								getActivity(),
								"You can improve the accuracy of your location "
										+ "by turning on: GPS or Wi-Fi",
								Toast.LENGTH_SHORT);
				toast.show();
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 2000);
			} else {
				locationManager = (LocationManager) getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = app_preferences.edit();
				// The preference defaults to true, so the settings dialog appears on the first
				// connected run only. After that the chain shows a GPS toast, or else a
				// network-provider toast, and never both on one run.
				boolean isFirstTime = app_preferences.getBoolean(
						"isFirstTimeDialog", true);

				if (isFirstTime) {
					showSettingsAlert();
					editor.putBoolean("isFirstTimeDialog", false);
					editor.commit();
				} else if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

					final Toast toast = Toast.makeText(getActivity(),
							"You can improve the accuracy of your location"
									+ " by turning on: GPS",
							Toast.LENGTH_SHORT);
					toast.show();
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
						}
					}, 2000);
				} else if (!locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					final Toast toast = Toast.makeText(getActivity(),
							"You can improve the accuracy of your location "
									+ "by turning on: Wi-Fi", Toast.LENGTH_SHORT);

					toast.show();
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
						}
					}, 2000);
				}
				if (gps.canGetLocation()) {
					lat = gps.getLatitude();
					lng = gps.getLongitude();
					LatLng pos = new LatLng(lat, lng);

					// A reading of exactly (0, 0) is treated as no fix.
					if (lat != 0 || lng != 0) {
						Currnt = mMap
								.addMarker(new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.mark_blue))
										.position(pos)
										.title("Current Location"));
						sourcepoint = pos;
						// Draws five grey discs, for k = 50, 150, 250, 350 and 450; the next
						// value, 550, exceeds 500. Each bitmap is k pixels square but is laid over
						// 2k metres, so k = 150 covers 300 m. Transparency starts at 0.3 and rises
						// by 0.1 per ring, so the widest ring is the faintest at about 0.7.
						double trans = 0.3;
						for (int k = 50; k <= 500; k = k + 100) {
							int radiusM = k;
							int d = k;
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
									.transparency((float) (trans)));
							trans += .1;
						}
						markers.add(Currnt);
						// The contact section below ends with another animateCamera to zoom 15,
						// which supersedes this one when both run.
						mMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(pos, 18));
					} else {

						Toast.makeText(getActivity(), "Can't find location",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Can't find location",
							Toast.LENGTH_SHORT).show();
				}
			}
			// end chk connectivity

			/* Add markers on google map with label from contact list */
			ArrayList<Integer> arrayList = new ArrayList<Integer>();
			// The position is read again here because the distances need it even when the offline
			// branch above skipped the first read.
			if (gps.canGetLocation()) {
				lat = gps.getLatitude();
				lng = gps.getLongitude();
				cur_pos = new LatLng(lat, lng);
			}

			for (int i = 0; i < locations.size(); i++) {
				// The title packs name and id around the literal "contactID", e.g. "Bakery" and
				// "42" give "BakerycontactID42"; getInfoContents and the click listener split on
				// that literal to recover both parts.
				String title = locations.get(i) + "contactID" + contact_ids.get(i);
				locationMarker = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.mark_red))
						.position(
								new LatLng(Double.parseDouble(latitudes.get(i)
										.toString()), Double
										.parseDouble(longitudes.get(i)
												.toString()))).title(title)
						.snippet(city.get(i)));

				markerLogos.put(locationMarker.getId(), logo_icons.get(i));

				// distanceBetween writes metres into results[0]. The int cast truncates, e.g.
				// 123.9 becomes 123. Without a position every distance stays 0, so the first
				// contact counts as the nearest.
				float[] results = new float[1];
				if (cur_pos != null) {
					Location.distanceBetween(Double.parseDouble(latitudes.get(i)
							.toString()), Double.parseDouble(longitudes.get(i)
							.toString()), cur_pos.latitude, cur_pos.longitude,
							results);
				}
				System.out.println("Distance is: " + results[0]);
				arrayList.add((int) results[0]);
			}
			// Collections.min finds the smallest truncated distance and indexOf returns its first
			// occurrence, so ties go to the lower index. An empty contact list makes min throw,
			// which ends setUpMap at the catch.
			int minIndex = arrayList.indexOf(Collections.min(arrayList));

			// A second red marker with the same title, snippet and logo is placed over the one the
			// loop already added for the nearest contact, and the camera then settles there at
			// zoom 15.
			Currnt = mMap
					.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mark_red))
							.position(
									new LatLng(Double.parseDouble(latitudes
											.get(minIndex).toString()), Double
											.parseDouble(longitudes.get(minIndex)
													.toString())))
							.title(locations.get(minIndex) + "contactID"
									+ contact_ids.get(minIndex))
							.snippet(city.get(minIndex)));
			markerLogos.put(Currnt.getId(), logo_icons.get(minIndex));
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					Double.parseDouble(latitudes.get(minIndex).toString()),
					Double.parseDouble(longitudes.get(minIndex).toString())),
					15));
			markers.add(Currnt);
			mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// Custom info window for the contact markers
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Reinflated on every getInfoContents call; the field only holds the latest view.
		 */
		private View myContentsView;

		@Override
		public View getInfoWindow(Marker marker) {

			// Returning null keeps the Maps library's default window frame and makes it ask
			// getInfoContents for the body.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			myContentsView = getActivity().getLayoutInflater().inflate(
					R.layout.contact_info_window, null);

			// Any title other than "Current Location" is treated as a contact title: the part
			// before "contactID" becomes the heading, and the snippet, set to the city, fills the
			// address line.
			if (!marker.getTitle().equals("Current Location")) {
				String str2[] = marker.getTitle().split("contactID");
				TextView tvTitle = ((TextView) myContentsView
						.findViewById(R.id.tv_title));
				tvTitle.setText(str2[0]);

				TextView tvadd = ((TextView) myContentsView
						.findViewById(R.id.tv_address));
				tvadd.setText(marker.getSnippet());
				ImageView image = (ImageView) myContentsView
						.findViewById(R.id.logo_image);
				// Only paths ending in .jpg or .png are loaded from file, and other logos hide the
				// image. A marker with no logo entry leaves the image view as the layout defines
				// it.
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
			}

			else {
				// The position marker shows only its title: the address, separator, logo and route
				// button are hidden.
				TextView tvTitle = ((TextView) myContentsView
						.findViewById(R.id.tv_title));
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setText(marker.getTitle());
				TextView tvadd = ((TextView) myContentsView
						.findViewById(R.id.tv_address));
				tvadd.setVisibility(View.GONE);
				View vi = (View) myContentsView.findViewById(R.id.vi_sep);
				vi.setVisibility(View.GONE);
				ImageView image = (ImageView) myContentsView
						.findViewById(R.id.logo_image);
				image.setVisibility(View.GONE);
				ImageButton ib = (ImageButton) myContentsView
						.findViewById(R.id.ib_get_route);
				ib.setVisibility(View.GONE);
			}

			// The listener is registered on the map each time a window is built and replaces the
			// previous one, so taps are handled only after some info window has been shown.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker mark) {
					try {
						if (!mark.getTitle().equals("Current Location")) {

							// str2[1] is the contact id that follows "contactID". It is handed to
							// handler as the "contact_id" bundle entry rather than being handled
							// here.
							String str2[] = mark.getTitle().split("contactID");
							if (str2[1] == null) {
								Toast.makeText(getActivity(),
										"ContactID not found",
										Toast.LENGTH_SHORT).show();

							} else {
								Message mesg = new Message();
								Bundle b = new Bundle();
								b.putString("contact_id", str2[1]);

								mesg.setData(b);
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
	}

	@Override
	public void onResume() {
		super.onResume();

		// After onPause has nulled mMap, this fetches the map again and reruns setUpMap. Right
		// after onCreateView it does nothing, because mMap is already set.
		setUpMapIfNeeded();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing mMap makes onResume fetch the map again and rerun setUpMap.
		mMap = null;
	}

	@Override
	public void onDestroyView() {
		try {
			// Removes the map fragment with id map4 through the activity's support fragment
			// manager. Any exception is ignored, so super.onDestroyView still runs.
			SupportMapFragment fragment = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map4));
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.basic_demo3_new, container, false);

		// Both collections must exist before setUpMapIfNeeded below, which writes to them.
		markerLogos = new Hashtable<String, String>();

		img = (ImageView) v.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		LinearLayout rl = (LinearLayout) v.findViewById(R.id.rel_music);
		rl.setBackgroundDrawable(Util.HeaderBackground());
		markers = new ArrayList<Marker>();

		TextView txt_title = (TextView) v.findViewById(R.id.txt_music);
		txt_title.setText("Maps");
		txt_title.setTypeface(Util.font(getActivity(),
				Constant.HEADER_FONT_TYPE));
		txt_title.setTextColor(Util.HeaderFontColorcode());
		txt_title.setTextSize(Float.parseFloat(Util.Header_font_size()));
		setUpMapIfNeeded();

		Button ib_back = (Button) v.findViewById(R.id.ib_back_music);

		// --------------Back button functionality----------------

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.popFragments();
			}
		});

		return v;

	}

	/**
	 * Receives the "contact_id" posted by the info window click and opens that contact's details
	 * with showBack true and an empty title.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();

			ContactDetailsFragment f4 = new ContactDetailsFragment();
			Bundle b1 = new Bundle();
			b1.putString("ContactID", b.getString("contact_id"));
			b1.putBoolean("showBack", true);
			b1.putString("title", "");
			// When comin is "tab" the details go on "tab_contact_identifier", and any other value
			// pushes them onto "tab_more_identifier"; comin is passed on in both cases.
			if (!comin.equals("tab")) {

				b1.putString("comin", comin);
				f4.setArguments(b1);
				mActivity.pushFragments("tab_more_identifier", f4, true, true);
			} else {
				b1.putString("comin", comin);
				f4.setArguments(b1);
				mActivity.pushFragments("tab_contact_identifier", f4, true,
						true);
			}

		}
	};

	/**
	 * Renders a view into a bitmap. The view gets fixed 200 by 65 layout params, is measured and
	 * laid out against the display's pixel size, and is drawn into a bitmap of its measured size.
	 * The context must be an AppMainTabActivity or the cast throws.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((AppMainTabActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(200, 65));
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

	/**
	 * Returns true as soon as any network reports CONNECTED. No networks, a null manager or an
	 * exception all give false.
	 */
	public boolean isConnectingToInternet() {
		try {

			ConnectivityManager connectivity = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}

					}
				}
			}
		} catch (Exception ew) {
			ew.printStackTrace();
		}
		return false;
	}

	public void showSettingsAlert() {
		// setUpMap calls this on the first connected run only.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				getActivity());

		// Setting Dialog Title
		alertDialog.setTitle("\""
				+ getActivity().getString(R.string.app_name)
				+ "\" Would Like to Show Your Current Location");

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// Setting Dialog Message
		alertDialog
				.setMessage("You must enable GPS. Do you want to go to Settings?");

		// On pressing cancel button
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
