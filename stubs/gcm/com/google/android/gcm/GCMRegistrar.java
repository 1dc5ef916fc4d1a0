/*
 * Stand-in for the Google Cloud Messaging client library (gcm.jar, not served by any package
 * registry): only the members this app calls. There is no push service here, so a registration
 * request is never answered and the registration id stays empty, which the app already handles.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * The library checks for the push service's framework; the stand-in needs none.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The library checks the manifest's push permissions and receiver; the stand-in uses none.
	 */
	public static void checkManifest(Context context) {
	}

	/**
	 * The id the push service gave this app, kept in the library's preferences; "" while there is
	 * none.
	 */
	public static String getRegistrationId(Context context) {
		// Unlike the GCM library, which clears an id stored under an older app version, this stub
		// returns the stored id as it is.
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	/**
	 * Asks the push service for an id; with no service here nothing answers.
	 */
	public static void register(Context context, String... senderIds) {
	}
}
