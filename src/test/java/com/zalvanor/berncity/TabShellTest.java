/*
 * Exercises the older TabSample shell and its TabGroupActivity groups on a database filled row by
 * row through DBAdapter's insert methods. Each group hosts its screens as child activities in a
 * LocalActivityManager. current() reads the child now on top and content() the view the group
 * shows, so a test can follow a row tap to the child it starts and back through the group's
 * history. Before every test the database is deleted and the static Constant fields the screens
 * read are reset, because they outlive a single test. The small helpers write a record together
 * with its detail row under language "1".
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.tabgroup.TabGroupCms;
import com.zalvanor.tabgroup.TabGroupContact;
import com.zalvanor.tabgroup.TabGroupDocument;
import com.zalvanor.tabgroup.TabGroupEvents;
import com.zalvanor.tabgroup.TabGroupImageGallery;
import com.zalvanor.tabgroup.TabGroupImageGallery1;
import com.zalvanor.tabgroup.TabGroupMore;
import com.zalvanor.tabgroup.TabGroupParking;
import com.zalvanor.tabgroup.TabGroupPushMessage;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older tab shell: TabSample with its tab groups, the groups' child history, the first screen a
 * group picks from the data, and the child screens written for it, each run on two or more rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TabShellTest {

	/**
	 * The application context and the open adapter are shared by the helpers. dba stays open for
	 * the whole test and is closed only in closeData or around a reset.
	 */
	private Context context;
	private DBAdapter dba;

	@Before
	public void freshData() {
		context = RuntimeEnvironment.getApplication();
		// Deleting through a separate adapter before the shared one is opened gives every test
		// empty tables.
		new DBAdapter(context).Delete();
		dba = new DBAdapter(context);
		dba.open();
		// These Constant fields are static, so values left by an earlier test would carry over.
		// GET_PARENT is set by TabGroupMore and Module_Names is filled by TabSample, as later
		// tests check.
		Constant.LANGUAGE_ID = "1";
		Constant.FONT_SIZE = "14";
		Constant.INVERT_MORE = "0";
		Constant.Module_Names.clear();
		Constant.GET_PARENT = null;
	}

	@After
	public void closeData() {
		dba.close();
	}

	/**
	 * Lets one test build several data sets in turn. The shared adapter is closed before the
	 * delete and opened again afterwards, so later inserts go to the fresh database.
	 */
	private void resetData() {
		dba.close();
		new DBAdapter(context).Delete();
		dba.open();
	}

	/**
	 * Writes a customer module for customer 26, using the id in both id fields, and a detail row
	 * with its name. order decides where the module appears among the tabs and in More.
	 */
	private void module(String id, String order, String name) {
		dba.insertCustomerModule(id, id, "2024-01-01 00:00:00", order, "YES", "", "", "26");
		dba.insertCustomerModuleDetails(id, "1", name, "", "", "");
	}

	/**
	 * A parent of "0" makes a top-level category; any other value nests the category under that
	 * id, as Bread under Shops.
	 */
	private void contactCategory(String id, String parent, String title) {
		dba.insertContactCategory(id, parent, id, "");
		dba.insertContactCategoryDetails(id, "1", title);
	}

	/**
	 * Derives every field from the id so tests can predict them. Contact 11 gets Street 11,
	 * latitude 46.9411 and longitude 7.4411, and its mail address is built from the lower-cased
	 * name. A non-empty logo is what puts a contact at the top of the list.
	 */
	private void contact(String id, String category, String name, String logo) {
		dba.insertContactCategoryMapping(id, category);
		dba.insertContactDetails("d" + id, id, "1", name, "Street " + id, "3000", "Bern", "031 " + id, "", "",
				name.toLowerCase() + "@bern.example", "www.bern.example", "46.94" + id, "7.44" + id, "", "", "", "",
				"", id, logo);
	}

	/**
	 * The path is the file's download location. The tests expect a stored copy to be found by its
	 * last segment under BERNcity on external storage.
	 */
	private void document(String id, String category, String title, String path) {
		dba.insertDocument(id, category, id);
		dba.insertDocumentDetails(id, title, "1", "", path, "PDF", "12 KB", "");
	}

	/**
	 * A null freeSpace leaves out the live row, which gives a car park without a count.
	 */
	private void parking(String id, String order, String name, String lat, String lng, String freeSpace) {
		dba.insertParking(id, "26", "1", "P" + id, "100", lat, lng, "1", order, "", "", "", "");
		dba.insertParkingDetails("d" + id, id, "1", name, "Street " + id, "", "", "", "", "");
		if (freeSpace != null) {
			dba.insertParkingLiveDetails("l" + id, id, freeSpace, "", "");
		}
	}

	/**
	 * The child the group's local activity manager shows now; it changes after every child start
	 * and every back.
	 */
	private static Activity current(Activity group) {
		return ((TabGroupActivity) group).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The first child of the group's content frame; after each switch it is expected to be the
	 * decor view of the shown child.
	 */
	private static View content(Activity group) {
		return ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Runs every due main-looper task, so posted UI work and child starts have finished before the
	 * next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Calls the list's item-click listener with no row view and an id equal to the position, then
	 * idles so a child started by the listener is on top.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	/** The stand-in map view of a map screen. */
	private static ViewGroup mapView(FragmentActivity screen) {
		// From the map fragment's view, first children are followed down until the view whose
		// class is named MapSurface; the info window is read from that view's children.
		View v = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map1)).getView();
		while (!v.getClass().getSimpleName().equals("MapSurface")) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ViewGroup) v;
	}

	/**
	 * Centres the map screen on a place and taps there as the user taps a marker; returns the info
	 * window's contents, or null when no marker is there.
	 */
	private static View tapMarkerAt(FragmentActivity screen, double lat, double lng) {
		ViewGroup map = mapView(screen);
		tap(map, 1, 1);
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map1)).getMap()
				.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
		idle();
		// The map is drawn once into a bitmap of its own size before the tap at the new camera
		// position.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// The tap lands 3 pixels above the centre, on the marker above its anchor point; for
		// example, a 480 by 800 map is tapped at 240, 397.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 3);
		// An open info window appears as the map view's first child, and the window's own first
		// child is the contents returned.
		return map.getChildCount() == 0 ? null : ((ViewGroup) map.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Sends a down and an up 50 ms apart at the same point, a short tap and not a long press, then
	 * idles so the click's work runs.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * GPS and network are switched on or off together, so no provider is left on when a test runs
	 * without a position.
	 */
	private void location(boolean on) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	@Test
	public void tabGroupKeepsItsChildrensHistory() {
		contactCategory("1", "0", "Shops");
		contactCategory("2", "0", "Offices");
		contact("10", "1", "Bakery", "");
		contact("11", "1", "Butcher", "");
		contact("20", "2", "Post", "");

		// setup builds the group, and the group starts the category list as its first child with
		// the group as parent.
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		ContactCategory categories = (ContactCategory) current(group);
		assertSame(group, categories.getParent());
		// Two top-level categories give two rows.
		assertEquals(2, categories.list.getAdapter().getCount());

		// two children started through the screens' own rows
		click(categories.list, 0);
		Contact contacts = (Contact) current(group);
		assertEquals("1", contacts.CategoryID);
		click(contacts.list, 1);
		ContactDetails2 details = (ContactDetails2) current(group);
		assertEquals("11", details.ContactID);
		// The group's content is the child's decor view, so the group displays the window of its
		// top child.
		assertSame(details.getWindow().getDecorView(), content(group));

		// back (the details screen's back button) shows the contact list again
		details.ib_back.performClick();
		// The back button destroys the details child and shows the contact list of category 1
		// below it.
		assertTrue(details.isDestroyed());
		Contact again = (Contact) current(group);
		assertEquals("1", again.CategoryID);
		assertSame(again.getWindow().getDecorView(), content(group));

		click(again.list, 0);
		// A new row tap starts a new details child on top of the contact list.
		assertEquals("10", ((ContactDetails2) current(group)).ContactID);

		// back to first drops both children above the category list
		group.backToFirst();
		ContactCategory first = (ContactCategory) current(group);
		assertTrue(again.isDestroyed());
		assertSame(first.getWindow().getDecorView(), content(group));

		// on the first screen, back is that screen's own: it finishes, which leaves the tab
		group.onBackPressed();
		// The first screen finishes itself, but the group stays alive until it is told that child
		// finished.
		assertTrue(first.isFinishing());
		assertFalse(group.isFinishing());
		// Only when finishFromChild is called for its first child does the group finish too.
		group.finishFromChild(first);
		assertTrue(group.isFinishing());
	}

	@Test
	public void contactTabOpensTheScreenTheDataCallsFor() {
		module("1", "1", "Contacts");
		contactCategory("1", "0", "Shops");
		contactCategory("2", "0", "Offices");
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		// With two top-level categories the first screen is the category list, and its back button
		// is hidden because nothing lies below it.
		assertTrue(current(group) instanceof ContactCategory);
		assertEquals(View.INVISIBLE, ((ContactCategory) current(group)).ib_back.getVisibility());

		// one category without sub-categories: its contacts, titled with the module's name
		resetData();
		module("1", "1", "Contacts");
		contactCategory("1", "0", "Shops");
		contact("10", "1", "Bakery", "");
		contact("11", "1", "Butcher", "");
		// A new group is built after each reset, because the screen to open is chosen only as a
		// group is set up.
		group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		Contact contacts = (Contact) current(group);
		assertEquals("1", contacts.CategoryID);
		// The title shows the module name Contacts from module 1, not the category's name Shops.
		assertEquals("Contacts", ((TextView) contacts.findViewById(R.id.txt_music)).getText().toString());
		assertEquals(2, contacts.list.getAdapter().getCount());

		// one category with one sub-category holding one contact: that contact's details
		resetData();
		contactCategory("1", "0", "Shops");
		contactCategory("5", "1", "Bread");
		contact("10", "5", "Bakery", "");
		group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		// One sub-category with one contact skips both lists and opens that contact's details
		// directly.
		assertEquals("10", ((ContactDetails2) current(group)).ContactID);

		// one category with several sub-categories: the sub-category list
		resetData();
		contactCategory("1", "0", "Shops");
		contactCategory("5", "1", "Bread");
		contactCategory("6", "1", "Meat");
		group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		ContactCategory2 sub = (ContactCategory2) current(group);
		assertEquals("1", sub.CategoryID);
		// Several sub-categories open the sub-category list of category 1, here with two rows.
		assertEquals(2, sub.list.getAdapter().getCount());
	}

	@Test
	public void contactListPutsLogoContactsFirstSearchesAndMapsThem() {
		contactCategory("1", "0", "Shops");
		contact("10", "1", "Bakery", "");
		contact("11", "1", "Butcher", "contact/11/logo.png");
		contact("12", "1", "Baker Street Cafe", "");
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		Contact contacts = (Contact) current(group);
		assertEquals(3, contacts.list.getAdapter().getCount());
		// Butcher, the only contact with a logo, heads the list though it was added second; its id
		// is kept at the same index.
		assertEquals("Butcher", contacts.title_arr.get(0));
		assertEquals("11", contacts.contact_id.get(0));

		// Bake matches Bakery and Baker Street Cafe but not Butcher; the clear button shows while
		// a keyword is set.
		contacts.inputSearch.setText("Bake");
		assertEquals(2, contacts.list.getAdapter().getCount());
		assertEquals(View.VISIBLE, contacts.close.getVisibility());

		// The map receives only the filtered contacts, with ids and latitudes as parallel lists.
		// The second latitude belongs to Baker Street Cafe: 46.94 followed by its id, 12.
		contacts.ib_map.performClick();
		Activity map = current(group);
		assertTrue(map instanceof BasicMapActivity4);
		ArrayList<String> ids = map.getIntent().getStringArrayListExtra("contact_id");
		assertEquals(2, ids.size());
		assertEquals(2, map.getIntent().getStringArrayListExtra("latitudes").size());
		assertEquals("46.9412", map.getIntent().getStringArrayListExtra("latitudes").get(1));
	}

	@Test
	public void contactMapShowsEveryPlaceWithItsAddress() {
		contactCategory("1", "0", "Shops");
		contact("10", "1", "Bakery", "");
		contact("11", "1", "Butcher", "");
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();

		// with location off every contact still gets its marker
		location(false);
		((Contact) current(group)).ib_map.performClick();
		// The map opens as a child of the same group, on top of the contact list.
		BasicMapActivity4 map = (BasicMapActivity4) current(group);
		idle();
		// Contact 10's place is 46.9410, 7.4410, built by the contact helper from its id.
		assertEquals("Bakery", ((TextView) tapMarkerAt(map, 46.9410, 7.4410).findViewById(R.id.tv_title)).getText()
				.toString());
		assertEquals("Butcher", ((TextView) tapMarkerAt(map, 46.9411, 7.4411).findViewById(R.id.tv_title)).getText()
				.toString());
		// its back button returns to the list
		map.findViewById(R.id.ib_back_music).performClick();
		assertTrue(current(group) instanceof Contact);

		// with a position: after its window a place's window still shows the address
		location(true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(46.95);
		here.setLongitude(7.45);
		here.setTime(System.currentTimeMillis());
		// A GPS fix north-east of the contacts is simulated before the map opens, so the map adds
		// a Current Location marker at that place.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		((Contact) current(group)).ib_map.performClick();
		map = (BasicMapActivity4) current(group);
		idle();
		assertEquals("Current Location",
				((TextView) tapMarkerAt(map, 46.95, 7.45).findViewById(R.id.tv_title)).getText().toString());
		// This place's window is opened right after the Current Location window, so its address
		// line is checked after another window has been shown.
		View window = tapMarkerAt(map, 46.9411, 7.4411);
		TextView address = (TextView) window.findViewById(R.id.tv_address);
		assertEquals(View.VISIBLE, address.getVisibility());
		// The address line shows the city, Bern, and its separator line is visible.
		assertEquals("Bern", address.getText().toString());
		assertEquals(View.VISIBLE, window.findViewById(R.id.vi_sep).getVisibility());
	}

	@Test
	public void categoryListsLeadToTheirContacts() {
		contactCategory("1", "0", "Shops");
		contactCategory("2", "0", "Offices");
		contactCategory("5", "1", "Bread");
		contactCategory("6", "1", "Meat");
		contact("10", "5", "Bakery", "");
		contact("11", "5", "Baker Street Cafe", "");
		contact("12", "6", "Butcher", "");
		contact("20", "2", "Post", "");
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		ContactCategory categories = (ContactCategory) current(group);

		// a keyword keeps only categories with a matching contact
		categories.inputSearch.setText("Post");
		assertEquals(1, categories.list.getAdapter().getCount());
		assertEquals("2", categories.category_id.get(0));
		// Clearing the keyword brings both top-level categories back.
		categories.inputSearch.setText("");
		assertEquals(2, categories.list.getAdapter().getCount());

		// Shops has two sub-categories, so its row opens the sub-category list, not contacts.
		click(categories.list, 0);
		ContactCategory2 sub = (ContactCategory2) current(group);
		assertEquals("1", sub.CategoryID);
		assertEquals(2, sub.list.getAdapter().getCount());
		// The first sub-category, Bread, counts the two contacts mapped to it.
		assertEquals(2, sub.contact_count.get(0));
		// Unlike on the group's first screen, the back button shows on the sub-category list.
		assertEquals(View.VISIBLE, sub.ib_back.getVisibility());

		click(sub.list, 1);
		Contact contacts = (Contact) current(group);
		assertEquals("6", contacts.CategoryID);
		// The contact list takes the tapped sub-category's title, Meat, and lists its one contact.
		assertEquals("Meat", contacts.Title);
		assertEquals(1, contacts.list.getAdapter().getCount());
	}

	@Test
	public void contactDetailsShowTheContactAndOpenMailAndMap() {
		contactCategory("1", "0", "Shops");
		contact("10", "1", "Bakery", "");
		contact("11", "1", "Butcher", "");
		TabGroupContact group = Robolectric.buildActivity(TabGroupContact.class).setup().get();
		click(((Contact) current(group)).list, 1);
		ContactDetails2 details = (ContactDetails2) current(group);
		// The details of row 1 belong to Butcher, contact 11.
		assertEquals("Butcher", ((TextView) details.findViewById(R.id.txt_music)).getText().toString());
		assertEquals("Street 11", ((TextView) details.findViewById(R.id.txt_address)).getText().toString());
		// The city line joins postcode and city with a space, 3000 and Bern.
		assertEquals("3000 Bern", ((TextView) details.findViewById(R.id.txt_city)).getText().toString());

		// The mail row starts the mail screen inside the group, with the contact's address in the
		// TO extra.
		details.findViewById(R.id.tr_txt_email).performClick();
		Activity mail = current(group);
		assertTrue(mail instanceof SendMailActivity);
		assertEquals("butcher@bern.example", mail.getIntent().getStringExtra("TO"));

		((TabGroupActivity) group).onBackPressed();
		// Back through the group shows the details screen again, so its map button can be pressed.
		details = (ContactDetails2) current(group);
		details.ib_map.performClick();
		Activity map = current(group);
		assertTrue(map instanceof BasicMapActivity);
		assertEquals("Butcher", map.getIntent().getStringExtra("title"));
		// The map gets this contact's latitude as a string, 46.94 followed by id 11.
		assertEquals("46.9411", map.getIntent().getStringExtra("latitude"));
		map.findViewById(R.id.ib_back_music).performClick();
		assertTrue(current(group) instanceof ContactDetails2);
	}

	@Test
	public void moreListsTheOtherModulesAndOpensThem() {
		module("1", "1", "Contacts");
		module("6", "2", "Documents");
		module("7", "3", "Photos");
		module("5", "4", "Events");
		module("4", "5", "Pages");
		dba.insertEventsCategory("1", "0", "1", "");
		dba.insertEventsCategoryDetails("1", "1", "Concerts");
		dba.insertEventsCategory("2", "0", "2", "");
		dba.insertEventsCategoryDetails("2", "1", "Markets");
		// the module to open at once, as TabSample stores it for a "More" deep link
		context.getSharedPreferences("Link_Module", Context.MODE_APPEND).edit().putInt("Link_Module_Value", 5)
				.commit();

		// Setting up the group opens the events module stored as the link at once, after which the
		// stored value is 100, as checked below.
		TabGroupMore group = Robolectric.buildActivity(TabGroupMore.class).setup().get();
		idle();
		// The group puts itself into Constant.GET_PARENT, which freshData clears before each test.
		assertSame(group, Constant.GET_PARENT);
		assertTrue(current(group) instanceof EventsCategory);
		assertEquals(100, context.getSharedPreferences("Link_Module", Context.MODE_APPEND)
				.getInt("Link_Module_Value", 0));

		// backToFirst shows the More list below the linked events screen.
		group.backToFirst();
		More more = (More) current(group);
		// the modules after the first three, then Settings
		assertEquals(3, more.list.getAdapter().getCount());
		assertEquals("Events", more.titles.get(0));
		// The last row, Settings, carries the module id "0".
		assertEquals("0", more.moduleid.get(2));

		// a module without a screen of this kind opens in AppMainTabActivity's More tab
		click(more.list, 1);
		// Row 1 is Pages, module 4. The started intent carries More as the ModuleName, with the
		// module's id and Splash as the resume mode.
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppMainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("More", main.getStringExtra("ModuleName"));
		assertEquals("4", main.getStringExtra("ModuleId"));
		assertEquals("Splash", main.getStringExtra("Resume_Mode"));
	}

	@Test
	public void eventListPopupSurvivesAStopAndDetailsShowTheDatesInOrder() {
		dba.insertEventsCategory("1", "0", "1", "");
		dba.insertEventsCategoryDetails("1", "1", "Concerts");
		dba.insertEventsCategory("2", "0", "2", "");
		dba.insertEventsCategoryDetails("2", "1", "Markets");
		// Dates are computed from today, so the event runs from two days ahead at 18:00 to four
		// days ahead at 22:00 whenever the test runs.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 2);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, 4);
		// an event of several days, without a type
		dba.insertEventsCategoryMapping("7", "1");
		dba.insertEventsDetails("70", "7", "1", day.format(start.getTime()) + " 18:00:00",
				day.format(end.getTime()) + " 22:00:00", "Jazz days", "", "", "", "", "", "", "", "", "", "", "", "",
				"1", day.format(start.getTime()));
		// The controller is kept so the group can be driven through pause, stop, restart and
		// resume.
		ActivityController<TabGroupEvents> controller = Robolectric.buildActivity(TabGroupEvents.class).setup();
		TabGroupEvents group = controller.get();
		click(((EventsCategory) current(group)).list, 0);
		Events events = (Events) current(group);
		assertEquals(1, events.list.getAdapter().getCount());

		events.popup_btn.performClick();
		// The first press opens the list's popup.
		assertTrue(events.popup.isShowing());

		// leaving the tab releases the popup; back again, the button's next press closes
		controller.pause().stop();
		controller.restart().resume();
		events.popup_btn.performClick();
		// After the restart, the list title has the header colour from Util.
		assertEquals(Util.HeaderFontColorcode(), events.title.getCurrentTextColor());

		click(events.list, 0);
		EventsDetails2 details = (EventsDetails2) current(group);
		SimpleDateFormat shown = new SimpleDateFormat("dd.MM.yyyy");
		// A multi-day event shows its start and end days in dd.MM.yyyy form, joined by a spaced
		// dash.
		assertEquals(shown.format(start.getTime()) + " - " + shown.format(end.getTime()),
				((TextView) details.findViewById(R.id.txt_date)).getText().toString());

		// the event's map, and its back button back to the event
		details.findViewById(R.id.ib_map).performClick();
		// The map opens as a child of the events group, on top of the details.
		BasicMapActivity1 map = (BasicMapActivity1) current(group);
		map.findViewById(R.id.ib_back_music).performClick();
		assertTrue(current(group) instanceof EventsDetails2);
	}

	@Test
	public void parkingMapShowsEveryCarParkWithItsCount() {
		// Car park 2 has no live row; car park 3 has 4 free spaces.
		parking("1", "1", "Viscount garage", "46.9480", "7.4470", "12");
		parking("2", "2", "Old town", "46.9490", "7.4480", null);
		parking("3", "3", "Station", "46.9500", "7.4490", "4");
		TabGroupParking group = Robolectric.buildActivity(TabGroupParking.class).setup().get();
		Parking parking = (Parking) current(group);

		// every car park gets its marker, with or without a live count, whatever its name
		parking.ib_map.performClick();
		BasicMapActivity2 map = (BasicMapActivity2) current(group);
		idle();
		View window = tapMarkerAt(map, 46.9480, 7.4470);
		assertEquals("Viscount garage", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
		// The count is shown in brackets; car park 2, which has no live row, shows (none) instead.
		assertEquals("(12)", ((TextView) window.findViewById(R.id.tv_count)).getText().toString());
		window = tapMarkerAt(map, 46.9490, 7.4480);
		assertEquals("Old town", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("(none)", ((TextView) window.findViewById(R.id.tv_count)).getText().toString());
		window = tapMarkerAt(map, 46.9500, 7.4490);
		assertEquals("Station", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
		// Car park 3's count of 4 is drawn in red.
		assertEquals(Color.RED, ((TextView) window.findViewById(R.id.tv_count)).getCurrentTextColor());
		map.findViewById(R.id.ib_back_music).performClick();
		// The map's back button returns to the car park list.
		assertTrue(current(group) instanceof Parking);
	}

	@Test
	public void galleriesShowTheCategorysImages() {
		dba.insertImageGalleryCategory("1", "1", "");
		dba.insertImageGalleryCategoryDetails("1", "1", "Old town");
		dba.insertImageGalleryCategory("2", "2", "");
		dba.insertImageGalleryCategoryDetails("2", "1", "River");
		// Category 2 holds three images, but image 3 has an empty path and is left out of the
		// grid, which shows two and counts them as 1 of 2.
		dba.insertImageGallery("1", "2", "1", "image_gallery/1/a.png", "A", "image_gallery/1/a.png", "1");
		dba.insertImageGallery("2", "2", "1", "image_gallery/2/b.png", "B", "image_gallery/2/b.png", "2");
		dba.insertImageGallery("3", "2", "1", "", "no image", "", "3");
		dba.insertImageGalleryCategory1("1", "1", "");
		dba.insertImageGalleryCategoryDetails1("1", "1", "Bridges");
		dba.insertImageGalleryCategory1("2", "2", "");
		dba.insertImageGalleryCategoryDetails1("2", "1", "Towers");
		// The second gallery keeps its categories and images in tables of its own, with their own
		// insert methods.
		dba.insertImageGallery1("1", "1", "1", "image_gallery1/1/c.png", "C", "", "1");
		dba.insertImageGallery1("2", "1", "1", "image_gallery1/2/d.png", "D", "", "2");

		TabGroupImageGallery group = Robolectric.buildActivity(TabGroupImageGallery.class).setup().get();
		// Row 1 of the category list is River, the category with order 2.
		click((ListView) current(group).findViewById(R.id.list_igc), 1);
		ImageGallery gallery = (ImageGallery) current(group);
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("1 of 2", ((TextView) gallery.findViewById(R.id.txt_ig)).getText().toString());
		// Clicking a grid cell opens the image in a dialog.
		grid.getAdapter().getView(1, null, grid).performClick();
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image.isShowing());

		TabGroupImageGallery1 group1 = Robolectric.buildActivity(TabGroupImageGallery1.class).setup().get();
		click((ListView) current(group1).findViewById(R.id.list_igc1), 0);
		ImageGallery1 gallery1 = (ImageGallery1) current(group1);
		assertEquals(2, gallery1.img_name.size());
		// The second gallery's img_name list keeps both paths in their order.
		assertEquals("image_gallery1/2/d.png", gallery1.img_name.get(1));
	}

	@Test
	public void documentsOpenTheStoredCopyOrTheirDetails() throws Exception {
		dba.insertDocumentCategory("1", "0", "1", "");
		dba.insertDocumentCategoryDetails("1", "1", "Town");
		dba.insertDocumentCategory("2", "0", "2", "");
		dba.insertDocumentCategoryDetails("2", "1", "Waste");
		dba.insertDocumentCategory("3", "1", "3", "");
		dba.insertDocumentCategoryDetails("3", "1", "Archive");
		document("1", "1", "Plan", "http://downloads.example/uploads/26/document/2/plan.pdf");
		document("2", "1", "Waste calendar", "http://downloads.example/uploads/26/document/3/waste.pdf");
		// A file with the plan's file name is written under BERNcity on external storage, so the
		// plan counts as already downloaded.
		File stored = new File(Environment.getExternalStorageDirectory() + "/BERNcity/plan.pdf");
		stored.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(stored);
		out.write("%PDF".getBytes());
		out.close();

		TabGroupDocument group = Robolectric.buildActivity(TabGroupDocument.class).setup().get();
		click((ListView) current(group).findViewById(R.id.list_category), 0);
		Document documents = (Document) current(group);
		assertEquals("1", documents.CategoryID);
		// the sub-category first, then the two documents
		assertEquals(3, documents.list.getAdapter().getCount());
		// The first row is marked as a category by the parallel is_category list.
		assertTrue(documents.is_category.get(0));

		// Row 1, Plan, has a stored copy: the PDF viewer is started on that file, and the document
		// list stays on top in the group.
		click(documents.list, 1);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(stored.getAbsolutePath(), viewer.getData().getPath());
		assertSame(documents, current(group));

		// Row 2 has no stored copy, so it opens the details screen for document 2.
		click(documents.list, 2);
		DocumentDetails details = (DocumentDetails) current(group);
		assertEquals("2", details.DocumentID);
	}

	@Test
	public void documentDetailsDownloadTheFileAndOpenIt() throws Exception {
		dba.insertDocumentCategory("1", "0", "1", "");
		dba.insertDocumentCategoryDetails("1", "1", "Town");
		dba.insertDocumentCategory("2", "0", "2", "");
		dba.insertDocumentCategoryDetails("2", "1", "Waste");
		document("1", "2", "Plan", "http://downloads.example/uploads/26/document/2/plan.pdf");
		document("2", "2", "Waste calendar", "http://downloads.example/uploads/26/document/3/waste.pdf");
		// Any copy left from an earlier run is deleted, so the download has to fetch the file.
		new File(Environment.getExternalStorageDirectory() + "/BERNcity/waste.pdf").delete();

		TabGroupDocument group = Robolectric.buildActivity(TabGroupDocument.class).setup().get();
		click((ListView) current(group).findViewById(R.id.list_category), 1);
		click(((Document) current(group)).list, 1);
		DocumentDetails details = (DocumentDetails) current(group);
		assertEquals("Waste calendar", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("12 KB", ((TextView) details.findViewById(R.id.txt_size)).getText().toString());

		// The content server runs only around the download and is always stopped in finally, even
		// when an assertion fails.
		ContentServer server = ContentServer.start();
		try {
			details.btn_download.performClick();
			File file = new File(Environment.getExternalStorageDirectory() + "/BERNcity/waste.pdf");
			// The download runs in the background, so the test waits up to 60 seconds, idling
			// every 50 ms, until the viewer intent is queued.
			long end = System.currentTimeMillis() + 60000;
			while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
					&& System.currentTimeMillis() < end) {
				Thread.sleep(50);
				idle();
			}
			// The file must have content before the viewer's data path is compared with it.
			assertTrue(file.length() > 0);
			Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(file.getAbsolutePath(), viewer.getData().getPath());
		} finally {
			server.stop();
		}
	}

	@Test
	public void eventInformationTakesItsBackgroundAfterAPause() {
		dba.insertEventsDetails("r1", "1", "1", "2024-05-01 10:00:00", "2024-05-01 12:00:00", "Market", "Stalls",
				"", "", "", "", "", "", "", "", "", "<p>Opening hours</p>", "", "1", "2024-05-01");
		ActivityController<TabGroupEvents> controller = Robolectric.buildActivity(TabGroupEvents.class).setup();
		TabGroupEvents group = controller.get();
		// The details screen is started directly through the group, with the event and record ids
		// of the row inserted above.
		group.startChildActivity("EventsDetails2", new Intent(group, EventsDetails2.class).putExtra("EventID", "1")
				.putExtra("RecordID", "r1").putExtra("showBack", true));
		// The information row opens WebView2 in the same group.
		current(group).findViewById(R.id.tr_txt_info2).performClick();
		WebView web = (WebView) ((WebView2) current(group)).findViewById(R.id.webView_info);

		// the events module's colour is stored while the tab is in the background
		controller.pause();
		// The colour 112233 is written while the group is paused. On resume the web view's
		// background becomes that colour with full alpha, 0xff112233.
		dba.insertCustomerModuleDetails("5", "1", "Events", "", "112233", "");
		controller.resume();
		assertEquals(0xff112233, shadowOf(web).getBackgroundColor());
		// Stopping the group clears the web view's cache.
		controller.pause().stop();
		assertTrue(shadowOf(web).wasClearCacheCalled());
	}

	@Test
	public void handedOffModuleOpensAppMainTabActivity() {
		module("1", "1", "Contacts");
		module("4", "2", "Pages");
		// Module_Names is filled as TabSample leaves it. With Pages among them, the CMS group
		// starts AppMainTabActivity for module 4 instead of a screen of its own.
		Constant.Module_Names.add("Contacts");
		Constant.Module_Names.add("Pages");
		Robolectric.buildActivity(TabGroupCms.class).setup();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppMainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Pages", main.getStringExtra("ModuleName"));
		assertEquals("4", main.getStringExtra("ModuleId"));
	}

	@Test
	public void pushMessagesOpenWithOrWithoutACategory() {
		dba.insertPushMessageCategory("1", "0");
		// Category 2, Roads, is a child of category 1, Town, and message 1 is mapped to Roads.
		dba.insertPushMessageCategoryDetails("1", "1", "Town", "336699");
		dba.insertPushMessageCategory("2", "1");
		dba.insertPushMessageCategoryDetails("2", "1", "Roads", "993366");
		dba.insertPushMessage("1", "1", "2024-01-02 10:00:00");
		dba.insertPushMessageDetails("d1", "1", "1", "Road works", "Main street closed", "2024-01-02 10:00:00",
				"", "", "", "0", "", "");
		dba.insertPushMessageCategoryMapping("1", "2");
		dba.insertPushMessage("2", "1", "2024-01-03 10:00:00");
		dba.insertPushMessageDetails("d2", "2", "1", "Welcome", "Hello", "2024-01-03 10:00:00", "", "", "", "0",
				"", "");

		TabGroupPushMessage group = Robolectric.buildActivity(TabGroupPushMessage.class).setup().get();
		PushMessage messages = (PushMessage) current(group);
		// Both messages are listed, the newer one, Welcome, first.
		assertEquals(2, messages.list.getAdapter().getCount());
		// each row shows its own message's category: none for the newer one
		View row = messages.list.getAdapter().getView(0, null, messages.list);
		assertEquals(View.GONE, row.findViewById(R.id.txt_msg_category).getVisibility());
		row = messages.list.getAdapter().getView(1, null, messages.list);
		assertEquals("Roads", ((TextView) row.findViewById(R.id.txt_msg_category)).getText().toString());
		click(messages.list, 1);
		Push_details_new details = (Push_details_new) current(group);
		// The navigation line goes from the message's category up to its parent, joined by an
		// arrow.
		assertEquals("Roads -> Town", ((TextView) details.findViewById(R.id.txt_navigation)).getText().toString());

		// a message without a category opens too
		group.onBackPressed();
		click(((PushMessage) current(group)).list, 0);
		details = (Push_details_new) current(group);
		// The message without a category still opens its details with its title.
		assertEquals("Welcome", ((TextView) details.findViewById(R.id.txt_music)).getText().toString());
	}

	@Test
	public void tabSampleOpensItsModuleTabsAndMore() {
		dba.insertLanguage("1", "en", "English");
		dba.insertCustomerLanguage("1", "1", "YES");
		module("1", "1", "Contacts");
		module("6", "2", "Documents");
		module("7", "3", "Photos");
		module("12", "4", "Bridges");
		contactCategory("1", "0", "Shops");
		contactCategory("2", "0", "Offices");
		dba.insertDocumentCategory("1", "0", "1", "");
		dba.insertDocumentCategoryDetails("1", "1", "Town");
		dba.insertDocumentCategory("2", "0", "2", "");
		dba.insertDocumentCategoryDetails("2", "1", "Waste");
		dba.insertImageGalleryCategory1("1", "1", "");
		dba.insertImageGalleryCategoryDetails1("1", "1", "Old");
		dba.insertImageGalleryCategory1("2", "2", "");
		dba.insertImageGalleryCategoryDetails1("2", "1", "New");

		// The intent carries the same three extras that AppMainTabActivity receives, with Splash
		// as the resume mode.
		Intent intent = new Intent(context, TabSample.class).putExtra("ModuleName", "").putExtra("ModuleId", "")
				.putExtra("Resume_Mode", "Splash");
		TabSample tabs = Robolectric.buildActivity(TabSample.class, intent).setup().get();
		TabHost host = tabs.getTabHost();
		// Four modules give three module tabs plus More, and only the first three names go into
		// Module_Names.
		assertEquals(4, host.getTabWidget().getTabCount());
		assertEquals("[Contacts, Documents, Photos]", Constant.Module_Names.toString());
		Activity contactTab = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(contactTab instanceof TabGroupContact);
		// Each tab's group is a child of TabSample and starts its own first screen.
		assertSame(tabs, contactTab.getParent());
		assertTrue(current(contactTab) instanceof ContactCategory);

		host.setCurrentTab(1);
		idle();
		// Tab 1 holds the documents group, whose first screen is the category list.
		assertTrue(current(tabs.getLocalActivityManager().getCurrentActivity()) instanceof DocumentCategory);

		host.setCurrentTab(3);
		idle();
		Activity moreTab = tabs.getLocalActivityManager().getCurrentActivity();
		More more = (More) current(moreTab);
		// More lists the fourth module, Bridges, followed by Settings.
		assertEquals("[Bridges, Settings]", more.titles.toString());
		// Bridges, module 12, opens the second image gallery's categories in the More tab.
		click(more.list, 0);
		assertTrue(current(moreTab) instanceof ImageGalleryCategory1);

		// tapping More again brings its tab back to the module list
		long now = SystemClock.uptimeMillis();
		// Only an up event is sent to the More tab's view, and that is enough for the tab to put
		// its group back on the More list.
		host.getTabWidget().getChildTabViewAt(3)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(current(moreTab) instanceof More);
	}
}
