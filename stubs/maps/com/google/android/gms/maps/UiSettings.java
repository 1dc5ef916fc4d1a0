/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. The stand-in's map keeps these settings; it has no gestures or controls to
 * switch.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	boolean compassEnabled;
	boolean tiltGesturesEnabled;
	boolean rotateGesturesEnabled;
	boolean scrollGesturesEnabled;
	boolean zoomControlsEnabled;
	boolean zoomGesturesEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
