/*
 * Reads a position once, when the object is made: the constructor calls getLocation, which fills
 * latitude and longitude from the providers' last known fixes. It also registers this object for
 * one more fix, which onLocationChanged later writes into the same fields on the calling thread's
 * looper. Callers read canGetLocation, getLatitude and getLongitude, so a read right after
 * construction returns the cached fix, and a later read may return the fresh one. Any exception
 * while querying the providers is printed and leaves the fields at their defaults.
 */
package com.zalvanor.berncity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device position through LocationManager: the last known fix of the GPS or network
 * provider when it is made, then one fresh fix when a provider sends it. Without a fix the
 * position is 0,0, which the callers treat as no location.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;
	/**
	 * True once either provider is enabled, even if neither had a last known fix, so true together
	 * with 0,0 still means no position.
	 */
	boolean canGetLocation = false;
	double latitude = 0;
	double longitude = 0;
	protected LocationManager locationManager;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled || isNetworkEnabled) {
				canGetLocation = true;
				// The network fix is taken first, and a GPS fix replaces it.
				if (isNetworkEnabled) {
					setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
				}
				if (isGPSEnabled) {
					setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
				}
				// The fresh fix comes from GPS when GPS is enabled, else from the network; a null
				// looper makes the callback run on the calling thread's looper.
				locationManager.requestSingleUpdate(isGPSEnabled ? LocationManager.GPS_PROVIDER
						: LocationManager.NETWORK_PROVIDER, this, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null fix, which getLastKnownLocation returns for a provider without one, keeps the earlier
	 * values, so a GPS provider with no fix leaves the network fix in place.
	 */
	private void setLocation(Location location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		setLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
