/*
 * Drives the app's detail screens end to end under Robolectric. Each test first syncs one module's
 * content from a ContentServer into the local database, then pushes a list or detail fragment onto
 * a tab of the running AppMainTabActivity. It then clicks rows, buttons and map markers, and
 * checks the texts shown, the fragment left on top and the intents started. setUp clears the
 * database and both download folders so no test sees another's data or files, and tearDown stops
 * the server. Every interaction is followed by idle(), so fragment transactions and posted work
 * have run before anything is asserted.
 */
package com.zalvanor.berncity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalvanor.adapter.MediaAdapter;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.ContactData;
import com.zalvanor.parsing.DocumentData;
import com.zalvanor.parsing.EventsData;
import com.zalvanor.parsing.GlobalSyncData;
import com.zalvanor.parsing.MusicData;
import com.zalvanor.parsing.ParkingData;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The detail screens in the running AppMainTabActivity, filled from the content server stand-in
 * (customer 26) through the sync classes and opened from their lists as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	Context context;
	/**
	 * Started fresh for each test; setContent edits its customer data in place, so changes must
	 * come before the sync that reads them.
	 */
	ContentServer server;
	/**
	 * Kept so a test can pause and resume the activity and run its lifecycle again.
	 */
	ActivityController<AppMainTabActivity> controller;
	AppMainTabActivity activity;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// These static values stay set for the whole run, so every test sets them again before the
		// sync and before the activity starts.
		Constant.CUSTOMER_ID = "26";
		Constant.PHONE_DENSITY = "HIGH";
		// Empties the local database, so each test sees only what it syncs itself.
		new DBAdapter(context).Delete();
		// Downloaded files are removed from both folders, because the document tests decide
		// between opening a local copy and downloading by whether a file of that name exists.
		Util.deleteFiles("/data/data/com.zalvanor.berncity/app_my_sub_dir/");
		Util.deleteFiles(Environment.getExternalStorageDirectory() + "/BERNcity/");
		server = ContentServer.start();
		// A failed global sync returns false and stops setUp here, so no test runs against a
		// half-filled database.
		assertTrue(new GlobalSyncData(context, "26").add_global_sync());
		Intent intent = new Intent(context, AppMainTabActivity.class);
		// Empty module name and id, with the splash resume mode, as when the app is launched
		// normally.
		intent.putExtra("ModuleName", "");
		intent.putExtra("ModuleId", "");
		intent.putExtra("Resume_Mode", "Splash");
		// setup() takes the activity through create, start and resume, so its tabs and views exist
		// before setCurrentTab is called.
		controller = Robolectric.buildActivity(AppMainTabActivity.class, intent).setup();
		activity = controller.get();
		// the More tab (after Home, Contacts and Events)
		activity.setCurrentTab(3);
		// Lets the tab switch's fragment transaction finish before a test pushes onto the More
		// tab.
		idle();
	}

	@After
	public void tearDown() {
		// Runs after every test, including failing ones, so the next setUp can start its own
		// server.
		server.stop();
	}

	static void idle() {
		// Runs every task queued on the main looper until none is left, so clicks, callbacks and
		// fragment transactions have taken effect before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen's arguments as the lists hand them on: the row's id, title, back button and tab. */
	static Bundle args(String idKey, String id, String title, boolean showBack, String comin) {
		Bundle b = new Bundle();
		b.putString(idKey, id);
		b.putString("title", title);
		b.putBoolean("showBack", showBack);
		// "more" or "tab" tells the screen which tab's stack it sits on; the contact test shows
		// the map going onto the contact tab's stack for "tab".
		b.putString("comin", comin);
		return b;
	}

	/** Pushes a screen onto the More tab as the More list does, and returns its view. */
	View open(Fragment f, Bundle args) {
		// Arguments must be set before the push, because the fragment reads them when its view is
		// built during the transaction.
		f.setArguments(args);
		activity.pushFragments("tab_more_identifier", f, false, true);
		idle();
		// The view exists only after idle() has run the transaction; before that getView() would
		// return null.
		return f.getView();
	}

	Fragment top() {
		// The fragment now in the tab content container, which is the newest one after a push and
		// the one below after a pop.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static String text(View root, int id) {
		// The id must name a TextView in this tree; a missing id gives a NullPointerException, a
		// view of another type a ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void tap(View v, float x, float y) {
		// Down and up at the same point and sharing the down time t, 50 ms apart, so the view sees
		// a short tap rather than a long press or a drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** A row of a list screen, clicked as the user taps it. */
	static void click(View root, int listId, int position) {
		ListView list = (ListView) root.findViewById(listId);
		// Calls the list's item click listener directly with the position as id and no row view,
		// so the row need not be laid out or on screen.
		list.performItemClick(null, position, position);
		idle();
	}

	static Intent nextStarted(AppMainTabActivity a) {
		// Each call removes the intent it returns from the queue, so a second call gives the next
		// one, or null when nothing more was started.
		return shadowOf(a).getNextStartedActivity();
	}

	SupportMapFragment mapFragment(int id) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id);
	}

	/** The stand-in's map view inside the nested map fragment (wrapped by the support library). */
	ViewGroup mapView(int id) {
		// The first child of the map fragment's view is the map view that takes taps and holds the
		// open info window.
		return (ViewGroup) ((ViewGroup) mapFragment(id).getView()).getChildAt(0);
	}

	/** Shows the place at the view's centre, closing any open info window first. */
	static void centre(GoogleMap map, ViewGroup mapView, String lat, String lng) {
		// The point (1, 1) lies far from the centre where markers are tapped, so this tap lands on
		// bare map rather than on a marker.
		tap(mapView, 1, 1);
		// Zoom 18 centres the given place, and centre() is always followed by tapCentredMarker on
		// that place's marker.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 18));
		idle();
	}

	/**
	 * Draws the stand-in map (which places its markers when drawn), then taps the marker the camera
	 * is centred on: markers are anchored at their icon's bottom middle.
	 */
	static void tapCentredMarker(View map) {
		// The bitmap takes the view's size, so the view must already be laid out; a width or
		// height of zero makes createBitmap throw.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// 3 pixels above the centre lands on the icon just above its anchor point; with a map 800
		// pixels high the tap is at y 397.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 3);
	}

	void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no networks listed, connectivity checks report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
	}

	void gpsAt(double lat, double lng) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on before the fix is sent; the fix is stamped with the
		// current time.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** Sets a field of one entry's detail rows (every language) in the content the stand-in serves. */
	@SuppressWarnings("unchecked")
	void setContent(String module, String detailTable, String idField, String id, String field, String value) {
		// The customer's "contents" maps each module name to its list of entries, and each entry
		// holds a list of detail rows under the detail table's name.
		List<?> entries = (List<?>) ((Map<String, Object>) server.customer("26").get("contents")).get(module);
		for (Object entry : entries) {
			List<?> details = (List<?>) ((Map<String, Object>) entry).get(detailTable);
			// Entries without that detail table are skipped by the null check.
			for (int i = 0; details != null && i < details.size(); i++) {
				Map<String, Object> row = (Map<String, Object>) details.get(i);
				// Every row with the matching id changes, one row per language, so the value is
				// the same whichever language the sync stores.
				if (id.equals(row.get(idField))) {
					row.put(field, value);
				}
			}
		}
	}

	/** The markers the stand-in map holds. */
	static int markerCount(GoogleMap map) throws Exception {
		// Reads the map's private "markers" list by reflection; a map class without that field
		// makes this throw NoSuchFieldException.
		Field f = GoogleMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return ((List<?>) f.get(map)).size();
	}

	/** Runs the main looper until the download task has ended with its toast. */
	static void waitForToast() throws Exception {
		// Waits at most 60 seconds; the 25 ms sleeps give the download thread time to finish, and
		// idle() then runs the toast it posts.
		long end = System.currentTimeMillis() + 60000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(25);
			idle();
		}
		// Fails with a message when the deadline passes without a toast, instead of a later null
		// check failing without one.
		assertNotNull("no toast after the download", ShadowToast.getLatestToast());
	}

	@Test
	public void contactDetailsOpenFromTheListWithTheirActions() throws Exception {
		assertTrue(new ContactData(context, "26").add_contact_synch());
		// Fetches the contact images, so the rows with a logo have their picture.
		Util.downloadImages("contact", context);
		Bundle b = new Bundle();
		b.putString("ContactID", "1"); // the category "Authorities"
		b.putString("keyword", "");
		b.putString("title", "Authorities");
		b.putBoolean("showBack", true);
		b.putString("comin", "more");
		View list = open(new ContactFragment(), b);

		// first row: City hall (logo, two types)
		click(list, R.id.list, 0);
		// A row click pushes the details onto the same More tab stack, so the new top is the
		// details screen.
		ContactDetailsFragment details = (ContactDetailsFragment) top();
		View v = details.getView();
		assertEquals("City hall", text(v, R.id.txt_music)); // empty title: the contact's name
		assertEquals("City hall", text(v, R.id.txt_title));
		assertEquals("Main square 2", text(v, R.id.txt_address));
		assertEquals("3000 Town", text(v, R.id.txt_city));
		// One child per contact type: City hall has two types and the Tax office only one.
		assertEquals(2, ((LinearLayout) v.findViewById(R.id.lnr_cd)).getChildCount());
		// Visible because showBack is true; with false the button becomes INVISIBLE, as the next
		// test checks.
		assertEquals(View.VISIBLE, v.findViewById(R.id.ib_back_music).getVisibility());

		// phone: the call chooser, then the call
		v.findViewById(R.id.tr_txt_phone).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// The phone row opens a chooser dialog listing the contact's numbers.
		assertEquals("031 321 61 11", chooser.getListView().getAdapter().getItem(0).toString());
		shadowOf(chooser).clickOnItem(0);
		Intent call = nextStarted(activity);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI keeps the spaces of the number exactly as it is shown.
		assertEquals("tel:031 321 61 11", call.getDataString());

		// e-mail: the mail composer addressed to the contact
		v.findViewById(R.id.tr_txt_email).performClick();
		// The mail intent comes wrapped in a chooser, so the real ACTION_SEND intent is read from
		// the chooser's EXTRA_INTENT.
		Intent mail = (Intent) nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@cityhall.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// website: the in-app web view, on the More tab, "http://" added for this caller
		v.findViewById(R.id.tr_txt_website).performClick();
		idle();
		WebviewFragment web = (WebviewFragment) top();
		// The classname argument tells the web view which screen opened it.
		assertEquals("ContactDetails2", web.getArguments().getString("classname"));
		assertEquals("http://www.cityhall.example", web.new_url);
		// Pops the web view, so the details are on top again for the map button.
		activity.popFragments();
		idle();

		// map: the contact's place, as a list of one for the contacts map
		gpsAt(46.79, 7.14);
		((ContactDetailsFragment) top()).getView().findViewById(R.id.ib_map_contact).performClick();
		idle();
		Bundle map = ((BasicMapFragment4) top()).getArguments();
		// The details hand over parallel lists holding a single entry each, read by the same
		// index; here index 0 is City hall.
		assertEquals(Arrays.asList("City hall"), map.getStringArrayList("locations"));
		assertEquals(Arrays.asList("1"), map.getStringArrayList("contact_id"));
		assertEquals(Arrays.asList("Town"), map.getStringArrayList("city"));
		assertEquals(Arrays.asList("46.8001"), map.getStringArrayList("latitudes"));
		assertEquals(Arrays.asList("7.1501"), map.getStringArrayList("longitudes"));
		assertEquals("more", map.getString("comin"));
		ViewGroup mapView = mapView(R.id.map4);
		tapCentredMarker(mapView);
		assertEquals("City hall", text(mapView, R.id.tv_title));

		// back twice to the list, second row: Tax office (no logo, one type)
		activity.popFragments();
		idle();
		activity.popFragments();
		idle();
		click(((ContactFragment) top()).getView(), R.id.list, 1);
		v = top().getView();
		assertEquals("Tax office", text(v, R.id.txt_music));
		assertEquals("Market street 45", text(v, R.id.txt_address));
		assertEquals(1, ((LinearLayout) v.findViewById(R.id.lnr_cd)).getChildCount());
		v.findViewById(R.id.tr_txt_website).performClick();
		idle();
		assertEquals("http://tax.city.example", ((WebviewFragment) top()).new_url);
	}

	@Test
	public void contactDetailsKeepASecureSchemeAndShowTheMapWithoutALocation() throws Exception {
		// Set before the contact sync, so the database the details read holds the secure address.
		setContent("contact", "tbl_module_contact_detail", "module_contact_id", "1", "website",
				"https://www.cityhall.example");
		assertTrue(new ContactData(context, "26").add_contact_synch());
		// An empty title, so the contact's name is shown in its place.
		Bundle b = args("ContactID", "1", "", true, "more");
		View v = open(new ContactDetailsFragment(), b);

		// an address with its own scheme opens as given
		v.findViewById(R.id.tr_txt_website).performClick();
		idle();
		assertEquals("https://www.cityhall.example", ((WebviewFragment) top()).new_url);
		activity.popFragments();
		idle();

		// no location provider on: the map still centres on the contact and opens its window
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both providers off, so the map has no user position to use.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		top().getView().findViewById(R.id.ib_map_contact).performClick();
		idle();
		ViewGroup mapView = mapView(R.id.map4);
		tapCentredMarker(mapView);
		assertEquals("City hall", text(mapView, R.id.tv_title));

		// away from the app and back: the map is set up again without doubling its markers
		GoogleMap map = mapFragment(R.id.map4).getMap();
		// Markers counted before the activity leaves and returns, to compare after the map is set
		// up again.
		int markers = markerCount(map);
		controller.pause().resume();
		idle();
		assertEquals(markers, markerCount(map));
	}

	@Test
	public void contactDetailsAsTheTabsRootHideTheBackButtonAndEmptyRows() throws Exception {
		assertTrue(new ContactData(context, "26").add_contact_synch());
		Bundle b = args("ContactID", "3", "Contacts", false, "tab"); // Police: no website, no zip
		View v = open(new ContactDetailsFragment(), b);
		assertEquals("Contacts", text(v, R.id.txt_music)); // a given title wins over the name
		assertEquals("Police", text(v, R.id.txt_title));
		// INVISIBLE rather than GONE, because showBack is false here.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.ib_back_music).getVisibility());
		// Police has no website, so its row is removed from the layout entirely.
		assertEquals(View.GONE, v.findViewById(R.id.tr_txt_website).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.tr_txt_phone).getVisibility());

		// on the contact tab (comin "tab") the map goes onto that tab's own stack, so back returns
		// to the details
		activity.setCurrentTab(1);
		idle();
		ContactDetailsFragment root = new ContactDetailsFragment();
		root.setArguments(b);
		activity.pushFragments("tab_contact_identifier", root, false, true);
		idle();
		root.getView().findViewById(R.id.ib_map_contact).performClick();
		idle();
		assertTrue(top() instanceof BasicMapFragment4);
		activity.popFragments();
		idle();
		// Identity check: the pop returned to the same details instance, not to a new copy.
		assertTrue(top() == root);
		// Back to the More tab, because open() pushes onto the More tab stack.
		activity.setCurrentTab(3);
		idle();

		// an unknown contact shows the message and the given title
		b = args("ContactID", "99", "Contacts", true, "more");
		v = open(new ContactDetailsFragment(), b);
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
		// With no contact row found, the title field stays empty while the given title is still
		// shown.
		assertEquals("", text(v, R.id.txt_title));
	}

	@Test
	public void documentIsDownloadedFromTheStandInAndOpened() throws Exception {
		assertTrue(new DocumentData(context, "26").add_Document());
		Bundle b = args("CategoryID", "1", "Forms", true, "more"); // Forms: Registration form, Waste calendar
		View list = open(new DocumentFragment(), b);

		// no local copy: the list opens the details screen
		click(list, R.id.list_document, 0);
		// setUp emptied the folder, so there is no local file and the row opens the details
		// screen.
		DocumentDetailsFragment details = (DocumentDetailsFragment) top();
		View v = details.getView();
		assertEquals("Registration form", text(v, R.id.txt_music));
		assertEquals("Registration form", text(v, R.id.txt_title));
		assertEquals("pdf", text(v, R.id.txt_type));
		assertEquals(View.GONE, v.findViewById(R.id.tr_txt_size).getVisibility()); // no size given
		// The download stores the file under this name in the BERNcity folder, where the checks
		// below find it.
		assertEquals("registration.pdf", details.file_name_title);

		v.findViewById(R.id.btn_download_doc).performClick();
		// The download runs off the main thread and ends with a toast, so the test waits for that
		// toast.
		waitForToast();
		assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
		File file = new File(Environment.getExternalStorageDirectory() + "/BERNcity/registration.pdf");
		// The stored file must have the same byte count as the one the server serves from its data
		// folder.
		assertEquals(new File("stubs/server/data/26/uploads/document/1/registration.pdf").length(), file.length());
		// Once the download is complete, the file is opened at once with the pdf type and its
		// stored path.
		Intent open = nextStarted(activity);
		assertEquals("com.adobe.reader.AdobeReader", open.getComponent().getClassName());
		assertEquals("application/pdf", open.getType());
		assertEquals(file.getPath(), open.getData().getPath());

		// back in the list, the downloaded document now opens straight from the phone
		activity.popFragments();
		idle();
		click(((DocumentFragment) top()).getView(), R.id.list_document, 0);
		// The list stays on top, because the local copy opens directly instead of the details.
		assertTrue(top() instanceof DocumentFragment);
		assertEquals("com.adobe.reader.AdobeReader", nextStarted(activity).getComponent().getClassName());

		// second document, with no PDF viewer installed: the code's own store dialog
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Cleared, so waitForToast waits for this download's toast instead of returning the
		// earlier one.
		ShadowToast.reset();
		click(((DocumentFragment) top()).getView(), R.id.list_document, 1);
		v = top().getView();
		assertEquals("Waste calendar", text(v, R.id.txt_title));
		v.findViewById(R.id.btn_download_doc).performClick();
		waitForToast();
		// The file is written even though no app can open it afterwards.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/BERNcity/waste.pdf").length() > 0);
		AlertDialog noViewer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Application Found", shadowOf(noViewer).getTitle().toString());
	}

	@Test
	public void documentTapOpensOnlyItsOwnLocalCopy() throws Exception {
		// Waste calendar is stored as a type the list does not know, City map as a picture
		setContent("document", "tbl_module_document_detail", "module_document_id", "3", "document_path",
				"http://downloads.example/uploads/26/document/3/waste.odt");
		setContent("document", "tbl_module_document_detail", "module_document_id", "2", "document_path",
				"http://downloads.example/uploads/26/document/2/plan.png");
		assertTrue(new DocumentData(context, "26").add_Document());
		// The files are one byte each; only their names matter, since a file's presence decides
		// whether the list opens it directly.
		File folder = new File(Environment.getExternalStorageDirectory() + "/BERNcity/");
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "registration.pdf"));
		out.write(1);
		out.close();
		out = new FileOutputStream(new File(folder, "plan.png"));
		out.write(1);
		out.close();
		Bundle b = args("CategoryID", "1", "Forms", true, "more"); // Forms: Registration form, Waste calendar
		View list = open(new DocumentFragment(), b);
		click(list, R.id.list_document, 0);
		// Registration form has a local copy, so the tap opens it straight away.
		assertEquals("com.adobe.reader.AdobeReader", nextStarted(activity).getComponent().getClassName());

		// the next document has no local copy: its details open, not the file opened before
		click(list, R.id.list_document, 1);
		// Null proves this tap started nothing: the earlier intent was already taken off the queue
		// at the previous check.
		assertNull(nextStarted(activity));
		assertEquals("Waste calendar", text(top().getView(), R.id.txt_title));
		activity.popFragments();
		idle();

		// a stored picture with no app to show it: the list stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		b = args("CategoryID", "2", "Maps", true, "more"); // Maps: City map
		DocumentFragment maps = new DocumentFragment();
		click(open(maps, b), R.id.list_document, 0);
		// A stored picture that no app can show leaves the list on top and starts nothing.
		assertTrue(top() == maps);
		assertNull(nextStarted(activity));
	}

	@Test
	public void documentDownloadNeedsTheNetworkAndLeavesNoFileWhenItFails() throws Exception {
		assertTrue(new DocumentData(context, "26").add_Document());
		// Opened directly as the root of its tab, so showBack is false.
		Bundle b = args("DocumentID", "2", "Maps", false, "tab");
		View v = open(new DocumentDetailsFragment(), b);
		assertEquals("City map", text(v, R.id.txt_title));
		assertEquals(View.INVISIBLE, v.findViewById(R.id.ib_back_music).getVisibility());
		// Where this document's download would be stored; the test checks it is never created.
		File file = new File(Environment.getExternalStorageDirectory() + "/BERNcity/plan.pdf");

		// the server gone (its port still set as the proxy, so nothing leaves this machine): the
		// download fails, no file is left, nothing is opened
		String port = System.getProperty("http.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		v.findViewById(R.id.btn_download_doc).performClick();
		waitForToast();
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		// A failed download leaves no file behind and opens nothing.
		assertFalse(file.exists());
		assertNull(nextStarted(activity));

		// offline: the network alert, and no download starts
		offline();
		// Cleared, so the null check below proves the offline click posts no toast at all.
		ShadowToast.reset();
		v.findViewById(R.id.btn_download_doc).performClick();
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Offline, the click shows the alert and never starts the download, so still no file
		// exists.
		assertTrue(alert.isShowing());
		assertEquals("Network Error!", String.valueOf(shadowOf(alert).getTitle()));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(file.exists());
	}

	@Test
	public void musicCategoryListsItsTracksWithStorePageAndPreview() throws Exception {
		assertTrue(new MusicData(context, "26").add_Music());
		MediaAdapter.initView();
		Bundle b = new Bundle();
		b.putBoolean("showBack", true);
		b.putString("comin", "more");
		// The category list, with Classical first and Jazz second.
		View categories = open(new MusicCategoryFragment(), b);

		click(categories, R.id.list_igc, 0);
		View v = top().getView();
		assertEquals("Classical", text(v, R.id.txt_music));
		ListView tracks = (ListView) v.findViewById(R.id.list_igc);
		assertEquals(2, tracks.getAdapter().getCount());
		// Builds the first row straight from the adapter with no view to reuse, so its texts and
		// buttons can be read and clicked.
		View row = tracks.getAdapter().getView(0, null, tracks);
		assertEquals("Morning suite", text(row, R.id.txt_album));
		assertEquals("Seasons", text(row, R.id.txt_ttl_album));

		// the store button opens the track page in the web view, on the More tab
		row.findViewById(R.id.btn_music_play1).performClick();
		idle();
		WebviewFragment web = (WebviewFragment) top();
		assertEquals("http://store.music.example/track/1", web.getArguments().getString("website_url"));
		assertEquals("SoundCloud", web.getArguments().getString("title"));
		activity.popFragments();
		idle();

		// a tap on a row plays its preview once prepared; a second tap pauses it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://7digital.example/clip/2"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		click(top().getView(), R.id.list_igc, 1);
		// The shared adapter reports the track now playing, River waltz in row 1.
		assertEquals("River waltz", MediaAdapter.getText());
		assertTrue(MediaAdapter.getMediaPlayer().isPlaying());
		// A second tap on the same row pauses the preview instead of starting it again.
		click(top().getView(), R.id.list_igc, 1);
		assertFalse(MediaAdapter.getMediaPlayer().isPlaying());

		// the other category has its own tracks
		activity.popFragments();
		idle();
		click(top().getView(), R.id.list_igc, 1);
		v = top().getView();
		assertEquals("Jazz", text(v, R.id.txt_music));
		tracks = (ListView) v.findViewById(R.id.list_igc);
		assertEquals(2, tracks.getAdapter().getCount());
		assertEquals("Tram blues", text(tracks.getAdapter().getView(1, null, tracks), R.id.txt_album));
	}

	@Test
	public void eventMapShowsTheRecordsPlaces() throws Exception {
		assertTrue(new EventsData(context, "26").add_Events());
		Bundle b = new Bundle();
		b.putBoolean("showBack", true);
		// The event id and its record id are both 3.
		b.putString("EventID", "3");
		b.putString("RecordID", "3");
		b.putString("comin", "more");
		View details = open(new EventsDetailsFragment(), b);
		details.findViewById(R.id.ib_map).performClick();
		idle();
		View v = top().getView();
		assertTrue(top() instanceof BasicMapFragment1);
		// The map screen takes over the title shown on the event's details.
		assertEquals(text(details, R.id.txt_music), text(v, R.id.txt_music));

		// the camera ends on the record's place; its marker opens the info window
		ViewGroup map = mapView(R.id.map2);
		tapCentredMarker(map);
		// The info window's first child is a TextView holding the place name and the city, joined
		// by a newline.
		TextView window = (TextView) ((ViewGroup) map.getChildAt(0)).getChildAt(0);
		assertEquals("Cathedral\nTown", window.getText().toString());

		// offline: the message, and the places are still shown
		activity.popFragments();
		idle();
		// Offline before the map opens, so it starts without a connection.
		offline();
		b = new Bundle();
		b.putString("title", "");
		b.putString("RecordID", "2");
		b.putString("comin", "more");
		// Opened directly for record 2 with an empty title, so the map's title reads "No
		// Location".
		v = open(new BasicMapFragment1(), b);
		assertEquals("Internet Connection Error!", ShadowToast.getTextOfLatestToast());
		assertEquals("No Location", text(v, R.id.txt_music));
		map = mapView(R.id.map2);
		tapCentredMarker(map);
		// Offline, the record's place still comes from the synced data and its marker is shown.
		assertEquals("River park\nTown", ((TextView) ((ViewGroup) map.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void parkingMapShowsFreePlacesAndRoutesFromAMarker() throws Exception {
		ParkingData parking = new ParkingData(context, "26");
		assertTrue(parking.add_ParkingData());
		// Fetches the live free places after the static car park data, so the counts passed to the
		// map are filled.
		parking.Parking_live_data();
		// The user's fix; the route asserted below starts from 46.8,7.14.
		gpsAt(46.80, 7.14);
		Bundle b = new Bundle();
		b.putBoolean("showBack", true);
		View list = open(new ParkingFragment(), b);
		// This button on the parking list pushes the car park map onto the More tab.
		list.findViewById(R.id.ib_back_md2).performClick();
		idle();
		assertTrue(top() instanceof BasicMapFragment2);
		assertEquals("Maps", text(top().getView(), R.id.txt_music));

		// the lists ParkingFragment hands over: the car parks with their live free places
		Bundle args = top().getArguments();
		ArrayList<String> names = args.getStringArrayList("locations");
		ArrayList<String> lats = args.getStringArrayList("latitudes");
		ArrayList<String> lngs = args.getStringArrayList("longitudes");
		// The free places per car park, in the same order as the name and position lists.
		assertEquals(Arrays.asList("120", "4"), args.getStringArrayList("count"));

		// each car park's marker: its name and free places, red at five or fewer, else green
		GoogleMap map = mapFragment(R.id.map3).getMap();
		ViewGroup mapView = mapView(R.id.map3);
		// Car park 0 has 120 free places and shows green; car park 1 has 4 and shows red, since 4
		// is at most 5.
		for (int i = 0; i < 2; i++) {
			centre(map, mapView, lats.get(i), lngs.get(i));
			tapCentredMarker(mapView);
			assertEquals(names.get(i), text(mapView, R.id.tv_title));
			TextView count = (TextView) mapView.findViewById(R.id.tv_count);
			String free = args.getStringArrayList("count").get(i);
			assertEquals("(" + free + ")", count.getText().toString());
			assertEquals(Integer.parseInt(free) <= 5 ? Color.RED : Color.GREEN, count.getCurrentTextColor());
			assertEquals(args.getStringArrayList("address").get(i), text(mapView, R.id.tv_address));
		}

		// a tap on the last window opens the route from the user's place to that car park
		mapView.getChildAt(0).performClick();
		Intent route = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// Double.parseDouble prints the coordinates the way Double.toString does, so "46.80"
		// becomes 46.8 in the expected address.
		assertEquals("http://maps.google.com/maps?saddr=46.8,7.14&daddr=" + Double.parseDouble(lats.get(1)) + ","
				+ Double.parseDouble(lngs.get(1)), route.getDataString());

		// the user's own place has its marker too; its window opens no route
		centre(map, mapView, "46.80", "7.14");
		tapCentredMarker(mapView);
		assertEquals("Current Location", text(mapView, R.id.tv_title));
		// The user's own marker hides the address row.
		assertEquals(View.GONE, mapView.findViewById(R.id.tv_address).getVisibility());
		mapView.getChildAt(0).performClick();
		// Null shows that clicking the user's window started no route.
		assertNull(nextStarted(activity));
	}
}
