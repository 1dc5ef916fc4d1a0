/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. A camera move: the place to centre on and the zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
