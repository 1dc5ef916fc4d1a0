/*
 * Fetches one customer's data from a JSON web service, either as a GET with a URL-encoded query or
 * as a POST with a URL-encoded form, and returns the response body as one string. Each public
 * method only chooses an endpoint and its parameters, then goes through module, get or post. get
 * and post own one connection each, and read turns its stream into text. URL and PUSH_URL are
 * mutable statics read anew on every call. Nothing is cached, retried or parsed here, and an I/O
 * or HTTP failure reaches the caller as an exception.
 */
package com.zalvanor.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/*
 * The vendor's web service. Every call is synchronous (callers run it off the UI thread) and
 * returns the body, a JSON text {"status": ..., "data": ...}, as it came. A failed request throws.
 */
public class Webservice {

	/**
	 * get appends the endpoint name right after this value, so it has to end with '/'. A
	 * reassignment applies from the next request on.
	 */
	public static String URL = "http://api.vendor.example/webservice/";
	/**
	 * post receives this value followed by "save" or "delete", so it has to end with '/' as well.
	 */
	public static String PUSH_URL = "http://push.vendor.example/push-message/index/";

	/************** Modules, order, sync dates, configuration and languages of a customer *****************/
	public static String GlobalSynch(String customerid, String resolutionid) throws Exception {
		// The values are encoded before they are joined. For example, a customer id "a b" is sent
		// as customer_id=a+b, because URLEncoder turns a space into '+'.
		return get("global_synch", "customer_id=" + encode(customerid) + "&resolution_id=" + encode(resolutionid));
	}

	/************** Resolutions the server has images for *****************/
	public static String Resolution(String customerid) throws Exception {
		return get("resolution", "customer_id=" + encode(customerid));
	}

	public static String Contact(String customerid, String platform) throws Exception {
		// Every module fetch has the same two parameters; only the path segment after URL differs.
		return module("contact", customerid, platform);
	}

	public static String HomeWallpaper(String customerid, String platform) throws Exception {
		return module("home_wallpaper", customerid, platform);
	}

	public static String PushMessage(String customerid, String platform) throws Exception {
		return module("push_message", customerid, platform);
	}

	public static String Cms(String customerid, String platform) throws Exception {
		return module("cms", customerid, platform);
	}

	public static String Cms1(String customerid, String platform) throws Exception {
		return module("cms1", customerid, platform);
	}

	public static String Cms2(String customerid, String platform) throws Exception {
		return module("cms2", customerid, platform);
	}

	public static String Events(String customerid, String platform) throws Exception {
		return module("events", customerid, platform);
	}

	public static String Document(String customerid, String platform) throws Exception {
		return module("document", customerid, platform);
	}

	public static String ImageGallery(String customerid, String platform) throws Exception {
		return module("image_gallery", customerid, platform);
	}

	public static String ImageGallery1(String customerid, String platform) throws Exception {
		return module("image_gallery1", customerid, platform);
	}

	public static String Website(String customerid, String platform) throws Exception {
		return module("website", customerid, platform);
	}

	public static String Website1(String customerid, String platform) throws Exception {
		return module("website1", customerid, platform);
	}

	public static String SocialMedia(String customerid, String platform) throws Exception {
		return module("social_media", customerid, platform);
	}

	public static String Music(String customerid, String platform) throws Exception {
		return module("music", customerid, platform);
	}

	public static String Parking(String customerid, String platform) throws Exception {
		return module("parking", customerid, platform);
	}

	/************** Free spaces of the car parks now *****************/
	public static String Parking_live_data(String customerid, String platform) throws Exception {
		return module("parking_live_data", customerid, platform);
	}

	/************** Balance of a power card *****************/
	public static String Balance(String code, String power_no) throws Exception {
		// This call goes to the same base URL but carries no customer id.
		return get("balance", "code=" + encode(code) + "&power_no=" + encode(power_no));
	}

	/************** Registers this device for push messages *****************/
	public static String Gcm(String customerid, String device_token, String registration_id, String api_key) throws Exception {
		// The parameters go in the request body rather than the URL. Each is encoded here and then
		// joined with '&'.
		return post(PUSH_URL + "save", "customer_id=" + encode(customerid) + "&device_token=" + encode(device_token)
				+ "&registration_id=" + encode(registration_id) + "&api_key=" + encode(api_key));
	}

	/************** Removes this device from push messages *****************/
	public static String GcmDelete(String customerid, String device_token) throws Exception {
		return post(PUSH_URL + "delete", "customer_id=" + encode(customerid) + "&device_token=" + encode(device_token));
	}

	/**
	 * Example: module("cms", "5", "android") requests URL + "cms?customer_id=5&platform=android".
	 */
	static String module(String name, String customerid, String platform) throws Exception {
		return get(name, "customer_id=" + encode(customerid) + "&platform=" + encode(platform));
	}

	static String get(String name, String query) throws Exception {
		// With no request method set, HttpURLConnection sends a GET, so no other setup is needed.
		HttpURLConnection conn = (HttpURLConnection) new URL(URL + name + "?" + query).openConnection();
		try {
			// getInputStream sends the request. It throws an IOException for an error status, and
			// get then passes that exception on without reading a body.
			return read(conn.getInputStream());
		} finally {
			// disconnect runs even when reading fails, so each call gives its connection back.
			conn.disconnect();
		}
	}

	static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// setDoOutput and setRequestMethod have to run before getOutputStream connects, or
			// they no longer take effect.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			// The body has to be closed before the response is requested.
			out.close();
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Collects the whole body in memory before it is decoded, so a response of any length becomes
	 * one string.
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte buffer[] = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1)
				bo.write(buffer, 0, n);
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
		// Decoding only after every chunk has been collected keeps a multi-byte UTF-8 character
		// whole when it falls across two 8192-byte reads.
		return bo.toString("UTF-8");
	}

	// A value not set yet (API_KEY is never assigned) is sent empty
	static String encode(String value) throws Exception {
		// With a null value the parameter still appears, as "key=" with nothing after it.
		if (value == null)
			return "";
		return URLEncoder.encode(value, "UTF-8");
	}
}
