/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. A marker the map made from its MarkerOptions; ids are "m0", "m1", ... per map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	/**
	 * The marker's image, for the stand-in's map view; null means the default pin.
	 */
	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}
}
