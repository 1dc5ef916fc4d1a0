/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. It keeps what the app gives it (markers, ground overlays, map type, camera,
 * listeners) and has its SupportMapFragment's MapSurface draw them.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<GroundOverlayOptions> overlays = new ArrayList<GroundOverlayOptions>();
	int mapType = MAP_TYPE_NORMAL;
	LatLng target;
	float zoom = 2;
	InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener onInfoWindowClickListener;
	private final UiSettings uiSettings = new UiSettings();
	private int nextMarkerId = 0;
	MapSurface surface;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options);
		markers.add(marker);
		changed();
		return marker;
	}

	/**
	 * Returns nothing, unlike Play services, whose addGroundOverlay returns the GroundOverlay it
	 * adds.
	 */
	public void addGroundOverlay(GroundOverlayOptions options) {
		overlays.add(options);
		changed();
	}

	/**
	 * Removes every marker and overlay; the camera, type and listeners stay.
	 */
	public void clear() {
		markers.clear();
		overlays.clear();
		if (surface != null) {
			surface.hideInfoWindow();
		}
		changed();
	}

	public void setMapType(int type) {
		mapType = type;
		changed();
	}

	/**
	 * The stand-in has no position of its own to show.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Moves the camera at once; the stand-in does not animate.
	 */
	public void animateCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		changed();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	private void changed() {
		if (surface != null) {
			surface.refresh();
		}
	}
}
