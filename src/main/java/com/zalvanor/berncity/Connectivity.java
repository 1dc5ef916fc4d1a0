/*
 * Answers network questions from the ConnectivityManager's active network. Each check fetches that
 * network afresh and treats null or disconnected as no network, and isConnectedFast adds a speed
 * rule based on the network's type and subtype.
 */
package com.zalvanor.berncity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/*
 * The kind of network the phone is on: connected at all, on Wi-Fi, on mobile data, and
 * whether the link is fast enough for a refresh.
 */
public class Connectivity {

	// The active network, or null
	public static NetworkInfo getNetworkInfo(Context context) {
		// The result reflects only the moment of the call; callers ask again rather than cache it.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected());
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		// The short-circuit order matters: getType and getSubtype are read only after the null and
		// connected checks.
		return (info != null && info.isConnected() && Connectivity
				.isConnectionFast(info.getType(), info.getSubtype()));
	}

	/*
	 * Wi-Fi is fast. On mobile data 1xRTT, CDMA, EDGE, GPRS, iDEN and unknown links are slow,
	 * 3G and later are fast. Other network types are not.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			// subType is a TelephonyManager network type. For example, HSPA or LTE reach the
			// default case and count as fast.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return false;
			default:
				return true;
			}
		}
		return false;
	}
}
