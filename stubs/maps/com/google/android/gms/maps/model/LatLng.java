/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. A latitude/longitude pair in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
