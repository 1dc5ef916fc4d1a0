/*
 * Runs each sync class against a local ContentServer that serves customer data, then reads the
 * stored rows back through DBAdapter and checks exact values. setUp resets all state the tests
 * share: the static Constant.CUSTOMER_ID and PHONE_DENSITY, the database, the downloaded image
 * directory and the server. That lets the tests run in any order. Tests change the server's
 * in-memory customer maps through customer(...) and its setters, and server.reload() puts the
 * served data back. Offline is simulated by clearing the active network in Robolectric's
 * ConnectivityManager shadow, and rows() sums every table so a failed re-download can be shown to
 * leave storage untouched.
 */
package com.zalvanor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.zalvanor.async.ImageLoadFromDownload;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import contentserver.ContentServer;

/**
 * The sync classes against the content server stand-in (customer 26), read back through
 * DBAdapter: every add_*, offline, an unknown customer, RefreshData's update check, ParkingData,
 * BalanceData, and the images zips.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

	/**
	 * Root under which image zips are unpacked; setUp deletes its parent directory, so any file
	 * found here was written by the current test.
	 */
	static final String IMAGES = "/data/data/com.zalvanor.berncity/app_my_sub_dir/images/";
	/**
	 * Language IDs passed to DBAdapter queries; the tbl_Language query in
	 * globalSyncStoresModulesConfigurationAndLanguages confirms that ID 2 maps to "de".
	 */
	static final String DE = "2";
	static final String EN = "1";

	Context context;
	ContentServer server;
	/**
	 * Tests open this adapter only after their syncs have returned and close it before syncing
	 * again; tearDown closes it at the end.
	 */
	DBAdapter dba;

	@Before
	public void setUp() throws Exception {
		// The Robolectric application context, used to build every sync class, DBAdapter and the
		// connectivity shadow.
		context = RuntimeEnvironment.getApplication();
		// Both constants are static and outlive a test;
		// unknownCustomerGetsFailureAndNothingIsStored sets CUSTOMER_ID to "27", so it must be
		// reset here before each test.
		Constant.CUSTOMER_ID = "26";
		Constant.PHONE_DENSITY = "HIGH";
		// Wiping the database before the server starts keeps rows left by an earlier test from
		// satisfying the row counts asserted here.
		new DBAdapter(context).Delete();
		// Removing downloaded files is what lets the existence checks hold, such as the contact
		// folder being absent after a parking re-download.
		Util.deleteFiles("/data/data/com.zalvanor.berncity/app_my_sub_dir/");
		// A fresh server per test, so changes made to its customer maps in one test never reach
		// another; it is stopped in tearDown.
		server = ContentServer.start();
		dba = new DBAdapter(context);
	}

	@After
	public void tearDown() {
		dba.close();
		server.stop();
	}

	void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the sync classes see no connection; the offline tests show
		// that most of them then return false without sending a request.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Formats now plus addMillis as UTC text in the same "yyyy-MM-dd HH:mm:ss" form as the stored
	 * dates. utc(0) is the current moment. For one year ahead the caller passes 365L * 86400000L =
	 * 31,536,000,000 ms, which must be a long because it exceeds the int maximum of about 2.1
	 * billion.
	 */
	static String utc(long addMillis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(System.currentTimeMillis() + addMillis));
	}

	/**
	 * Reads the row count and closes the cursor, so assertions leak no cursors; the cursor cannot
	 * be used afterwards.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void globalSyncStoresModulesConfigurationAndLanguages() {
		assertTrue(new GlobalSyncData(context, "26").add_global_sync());
		// The open follows the sync so the test reads only what the sync committed.
		dba.open();

		// Columns are read without moveToFirst, so DBAdapter's query methods hand back cursors
		// already positioned on their first row.
		Cursor m = dba.getModules(DE);
		assertEquals(16, m.getCount());
		assertEquals("2", m.getString(0)); // order_number 1
		assertEquals("module/2/icon.png", m.getString(1));
		assertEquals("Startseite", m.getString(2));
		m.moveToNext();
		assertEquals("1", m.getString(0));
		m.close();
		assertEquals("Contacts", dba.getScreenName("1", EN).getString(0));
		assertEquals("http://www.facebook.com/example", dba.getScreenName("9", DE).getString(1));
		assertEquals("module/15/popup.png", dba.getListviewPopImage("15").getString(0));
		assertEquals("module/16/background.png", dba.getBackgroundImage("16", DE).getString(0));
		// A module with no background image yields zero rows, not a row with an empty path.
		assertEquals(0, count(dba.getBackgroundImage("2", DE)));
		assertEquals("2C3E50", dba.getBackgroundColor("2", DE).getString(0));

		// The configuration comes back as a String array read by index; it is null when nothing
		// has been stored, as the unknown-customer test asserts.
		String[] style = dba.getConfigration();
		assertEquals("Helvetica neue", style[0]);
		assertEquals("Trebuchet MS", style[9]);
		assertEquals("Trebuchet MS", style[13]);
		assertEquals("20", style[15]);
		assertEquals("C8102E", style[18]);

		assertEquals("15", dba.getCustomerModuleOrder("115").getString(0));
		assertEquals("2015-03-01 08:00:00", dba.getCustomerModuleDate("115").getString(2));
		assertEquals("2015-03-01 08:00:00", dba.getCustomerConfigurationDate().getString(0));
		assertEquals("2", dba.getDefaultLanguage());
		assertEquals("en", dba.getLanguageID("en").getString(4));
		assertEquals("de", dba.row_query("select Lang from tbl_Language where LanguageID='2'").getString(0));
		dba.close();

		// A second run replaces the rows with the server's current ones
		server.setModuleOrder("26", "15", "3");
		assertTrue(new GlobalSyncData(context, "26").add_global_sync());
		dba.open();
		// The count stays at 16 after the second sync, which shows the rows were replaced rather
		// than appended.
		assertEquals(16, count(dba.getModules(DE)));
		assertEquals("3", dba.getCustomerModuleOrder("115").getString(0));
	}

	@Test
	public void contactHomeAndPushSync() {
		assertTrue(new ContactData(context, "26").add_contact_synch());
		assertTrue(new HomeWallpaperData(context, "26").add_homewallpaper());
		assertTrue(new PushMessageData(context, "26").add_Push_Message());
		dba.open();

		Cursor cat = dba.getContactCategory("0", DE);
		assertEquals(2, cat.getCount());
		assertEquals("Behörden", cat.getString(1));
		assertEquals("contact/category1/icon.png", cat.getString(2));
		cat.close();
		assertEquals("Hospitals", dba.getContactCategory("2", EN).getString(1));
		Cursor logo = dba.getOnlyLogoContact("1", DE);
		assertEquals(1, logo.getCount());
		assertEquals("1", logo.getString(1));
		assertEquals("Rathaus", logo.getString(3));
		assertEquals("Main square 2", logo.getString(4));
		assertEquals("46.8001", logo.getString(12));
		assertEquals("contact/1/logo.png", logo.getString(20));
		logo.close();
		assertEquals("Tax office", dba.getWithoutLogoContact("1", EN).getString(3));
		assertEquals(2, count(dba.getContactTypesID("1")));
		assertEquals("contact/type2/icon.png", dba.getContactTypesDetails("2", DE).getString(1));

		// Joins wallpapers with their per-language details and keeps only active home wallpapers
		// in Ord order. The second column is the module the wallpaper links to.
		Cursor home = dba.row_query("select tbl_Module_Home_Wallpaper_Details.ImagePathAndroid,LinkToModule from tbl_Home_Wallpaper,tbl_Module_Home_Wallpaper_Details where tbl_Home_Wallpaper.WallpaperID = tbl_Module_Home_Wallpaper_Details.WallpaperID AND tbl_Module_Home_Wallpaper_Details.LanguageID='2' and tbl_Home_Wallpaper.isHomeWallpaper=1 and tbl_Home_Wallpaper.Status=1 order by tbl_Home_Wallpaper.Ord");
		assertEquals(2, home.getCount());
		assertEquals("home_wallpaper/1/wallpaper.png", home.getString(0));
		assertEquals("5", home.getString(1));
		home.close();

		// The current UTC time is the date bound for the query; two messages fall within it.
		Cursor push = dba.getPushMessages(EN, utc(0));
		assertEquals(2, push.getCount());
		assertEquals("2", push.getString(1)); // newest first
		assertEquals("Road works on Bridge street", push.getString(3));
		push.close();
		Cursor details = dba.getAllPushMessageDetails("1", DE);
		assertEquals("Sommerfest angekündigt", details.getString(3));
		assertEquals("5", details.getString(9));
		details.close();
		assertEquals("2", dba.getPushMessageCategory("2").getString(1));
		assertEquals("1", dba.getPushMessageCategoryID("2").getString(0));
		assertEquals("E67E22", dba.getPushMessageCategoryDetails("2", DE).getString(1));
	}

	@Test
	public void cmsSyncs() {
		assertTrue(new CmsData(context, "26").add_Cms());
		assertTrue(new CmsData1(context, "26").add_Cms1());
		assertTrue(new CmsData2(context, "26").add_Cms2());
		dba.open();

		Cursor top = dba.getCms(DE, "0");
		assertEquals(2, top.getCount());
		assertEquals("Altstadt", top.getString(1));
		assertEquals("cms/1/thumb.png", top.getString(2));
		top.close();
		assertEquals(2, count(dba.getCms(EN, "1")));
		assertEquals("<h1>Cathedral</h1><p>Text about cathedral.</p>",
				dba.row_query("select * from tbl_Cms_Details where CmsID='4' and LanguageID=1").getString(5));
		Cursor cms1 = dba.getCms1(EN, "0");
		assertEquals(2, cms1.getCount());
		assertEquals("cms1/1/thumb.png", cms1.getString(2));
		cms1.close();
		assertEquals("Pensionen", dba.getCms2(DE, "1").getString(1));
		// Category 2 has no CMS2 entries, so the query yields an empty cursor.
		assertEquals(0, count(dba.getCms2(DE, "2")));
	}

	@Test
	public void eventsAndDocumentSync() {
		assertTrue(new EventsData(context, "26").add_Events());
		assertTrue(new DocumentData(context, "26").add_Document());
		dba.open();

		assertEquals(2, count(dba.getEventsCategory("0", DE)));
		assertEquals("Concerts", dba.getEventsCategory("1", EN).getString(1));
		// The organ concert has two dates, one row each, beside the summer festival's one
		Cursor ev = dba.getAllEvents("3", EN, utc(365L * 86400000L), utc(0));
		assertEquals(3, ev.getCount());
		assertEquals("3", ev.getString(1));
		assertEquals("Organ concert", ev.getString(5));
		// The first column identifies the event row and is the key for the location lookups below.
		String record = ev.getString(0);
		ev.close();
		Cursor ed = dba.row_query("select * from tbl_Events_Details where EventID='1' and LanguageID='2'");
		assertEquals("Sommerfest", ed.getString(5));
		assertEquals("events/1/logo.png", ed.getString(8));
		assertEquals("<p>Eintritt frei.</p>", ed.getString(9));
		assertEquals("031 321 70 00", ed.getString(13));
		assertEquals("www.events.city.example", ed.getString(17));
		// This only checks that column 19 repeats column 3, without fixing either value.
		assertEquals(ed.getString(3), ed.getString(19));
		ed.close();
		assertEquals("Cathedral", dba.getEventLocation(record).getString(0));
		assertEquals("46.7995", dba.getEventFirstLocation(record).getString(0));
		assertEquals(2, count(dba.getEventsTypesID("1")));
		assertEquals("events/type2/icon.png", dba.getEventsTypesDetails("2", DE).getString(1));

		Cursor dc = dba.getDocumentCategory("0", EN);
		assertEquals(2, dc.getCount());
		assertEquals("document/category1/icon.png", dc.getString(2));
		dc.close();
		Cursor doc = dba.getDocument("1", DE);
		assertEquals(2, doc.getCount());
		assertEquals("1", doc.getString(0));
		assertEquals("Anmeldeformular", doc.getString(1));
		assertEquals("document/1/icon.png", doc.getString(7));
		doc.close();
		// The stored document path is a full download URL that includes the customer ID and the
		// document's own folder.
		assertEquals("http://downloads.example/uploads/26/document/2/plan.pdf",
				dba.row_query("select DocumentPath from tbl_Document_Details where DocumentID='2' and LanguageID='1'").getString(0));
	}

	@Test
	public void galleryMusicWebsiteAndSocialMediaSync() {
		assertTrue(new ImageGalleryData(context, "26").add_ImageGallery());
		// The numbered variants (ImageGalleryData1, WebsiteData1, and so on) fill their own
		// tables, read back through getImageGallery1, getWebsite1 and getWebsiteDetails1.
		assertTrue(new ImageGalleryData1(context, "26").add_ImageGallery());
		assertTrue(new MusicData(context, "26").add_Music());
		assertTrue(new WebsiteData(context, "26").add_Website());
		assertTrue(new WebsiteData1(context, "26").add_Website());
		assertTrue(new SocialMediaData(context, "26").add_SocialMedia());
		dba.open();

		Cursor gc = dba.getImageGalleryCategory(DE);
		assertEquals(2, gc.getCount());
		assertEquals("Altstadt", gc.getString(1));
		assertEquals("image_gallery/category1/icon.png", gc.getString(2));
		gc.close();
		Cursor g = dba.getImageGallery("2", EN);
		assertEquals(2, g.getCount());
		assertEquals("image_gallery/3/image.png", g.getString(3));
		assertEquals("image_gallery/3/thumb.png", g.getString(5));
		g.close();
		assertEquals("Pärke", dba.getImageGalleryCategory1(DE).getString(1));
		assertEquals("image_gallery1/1/thumb.png", dba.getImageGallery1("1", DE).getString(5));

		Cursor mc = dba.getMusicCategory(EN);
		assertEquals(2, mc.getCount());
		assertEquals("Classical", mc.getString(1));
		mc.close();
		Cursor track = dba.getMusic("2", DE);
		assertEquals(2, track.getCount());
		assertEquals("Night bridge", track.getString(3));
		assertEquals("music/3/album_art.png", track.getString(6));
		assertEquals("http://beatport.example/track/3", track.getString(8));
		track.close();

		Cursor w = dba.getWebsite();
		assertEquals(2, w.getCount());
		assertEquals("1", w.getString(0));
		w.close();
		Cursor wd = dba.getWebsiteDetails("2", DE);
		assertEquals("Tourismusbüro", wd.getString(0));
		assertEquals("www.tourism.example", wd.getString(1));
		assertEquals("website/2/icon.png", wd.getString(2));
		wd.close();
		assertEquals(2, count(dba.getWebsite1()));
		assertEquals("http://timetable.example", dba.getWebsiteDetails1("1", EN).getString(1));
		Cursor sm = dba.getSocialMedia(EN);
		assertEquals(2, sm.getCount());
		assertEquals("social_media/1/icon.png", sm.getString(2));
		sm.close();
	}

	@Test
	public void offlineEverySyncReturnsFalseAndStoresNothing() {
		// Connectivity is cut before any sync object is built, so every call below runs offline.
		offline();
		assertFalse(new ResolutonData(context, "26").add_resolution());
		assertFalse(new GlobalSyncData(context, "26").add_global_sync());
		assertFalse(new ContactData(context, "26").add_contact_synch());
		assertFalse(new HomeWallpaperData(context, "26").add_homewallpaper());
		assertFalse(new PushMessageData(context, "26").add_Push_Message());
		assertFalse(new WebsiteData(context, "26").add_Website());
		assertFalse(new SocialMediaData(context, "26").add_SocialMedia());
		assertFalse(new CmsData(context, "26").add_Cms());
		assertFalse(new EventsData(context, "26").add_Events());
		assertFalse(new DocumentData(context, "26").add_Document());
		assertFalse(new ImageGalleryData(context, "26").add_ImageGallery());
		assertFalse(new MusicData(context, "26").add_Music());
		assertFalse(new CmsData1(context, "26").add_Cms1());
		assertFalse(new CmsData2(context, "26").add_Cms2());
		assertFalse(new ImageGalleryData1(context, "26").add_ImageGallery());
		assertFalse(new WebsiteData1(context, "26").add_Website());
		assertFalse(new ParkingData(context, "26").add_ParkingData());
		assertFalse(new RefreshData(context, "26").add_data());
		// BalanceData's offline path fetches nothing and still answers true
		assertTrue(new BalanceData(context).add_Balance("100200", "1234"));
		// An empty request log shows that no sync reached the server, BalanceData included, even
		// though BalanceData returned true.
		assertTrue(server.requests().isEmpty());
		dba.open();
		// Empty tables show that the false results come with no partial writes.
		assertEquals(0, count(dba.getModules(DE)));
		assertEquals(0, count(dba.getContactCategory("0", DE)));
		assertEquals(0, count(dba.getParking(DE)));
		assertEquals(0, count(dba.getBalance()));
	}

	@Test
	public void unknownCustomerGetsFailureAndNothingIsStored() throws Exception {
		// For customer 27 the server answers with a failure reply, yet these syncs still return
		// true. A true result therefore means the exchange finished, not that rows were stored,
		// which the zero counts below confirm.
		assertTrue(new GlobalSyncData(context, "27").add_global_sync());
		assertTrue(new ContactData(context, "27").add_contact_synch());
		assertTrue(new EventsData(context, "27").add_Events());
		assertTrue(new ParkingData(context, "27").add_ParkingData());
		// RefreshData is run with the static customer ID set to 27 as well; false here means no
		// change was reported.
		Constant.CUSTOMER_ID = "27";
		assertFalse(new RefreshData(context, "27").add_data());
		dba.open();
		assertEquals(0, count(dba.getModules(DE)));
		assertNull(dba.getConfigration());
		assertEquals(0, count(dba.getContactCategory("0", DE)));
		assertEquals(0, count(dba.getEventsCategory("0", DE)));
		assertEquals(0, count(dba.getParking(DE)));
		assertEquals(0, count(dba.getParkingLiveData("1")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void refreshDataSeesOrderSyncDateAndConfigChanges() throws Exception {
		// RefreshData compares the server's current module list with the rows stored by the last
		// global sync, so it reports nothing new right after a sync.
		assertTrue(new GlobalSyncData(context, "26").add_global_sync());
		RefreshData refresh = new RefreshData(context, "26");
		assertFalse(refresh.add_data());

		// Moving module 7 to order 2 on the server is reported as new.
		server.setModuleOrder("26", "7", "2");
		assertTrue(refresh.add_data());

		// After reload the server matches the stored rows again and add_data answers false, so
		// add_data only checks and stores nothing.
		server.reload();
		assertFalse(refresh.add_data());
		// A changed sync date on one module is enough for a change to be reported.
		server.setModuleSyncDate("26", "13", "2015-04-10 11:00:00");
		assertTrue(refresh.add_data());

		server.reload();
		// A newer configuration date is reported as new on its own.
		server.setConfigDate("26", "2015-04-11 07:30:00");
		assertTrue(refresh.add_data());

		// Once the changes are stored, nothing is new any more
		new GlobalSyncData(context, "26").add_global_sync();
		assertFalse(refresh.add_data());

		// A module the server lists that had no row at the last sync is new as well
		List<Object> modules = (List<Object>) server.customer("26").get("modules");
		// Removing the last module from the server list before syncing leaves the store without
		// its row; the false that follows shows that a module missing on the server is not
		// reported.
		modules.remove(modules.size() - 1);
		new GlobalSyncData(context, "26").add_global_sync();
		assertFalse(refresh.add_data());
		server.reload();
		// Reload restores the module, and since no stored row exists for it, add_data reports it
		// as new.
		assertTrue(refresh.add_data());
	}

	@Test
	public void parkingModuleLiveDataAndResync() {
		// One ParkingData instance serves the first sync, the live-data refresh and the
		// re-download.
		ParkingData parking = new ParkingData(context, "26");
		assertTrue(parking.add_ParkingData());
		dba.open();
		Cursor p = dba.getParking(DE);
		assertEquals(2, p.getCount());
		assertEquals("1", p.getString(1));
		assertEquals("Bahnhof", p.getString(3));
		assertEquals("Station square 10", p.getString(4));
		assertEquals("parking/1/icon.png", p.getString(5));
		p.close();
		assertEquals("46.8020", dba.getParkingLocations("1").getString(0));
		assertEquals(2, count(dba.getParkingTypesID("1")));
		assertEquals("parking/type2/icon.png", dba.getParkingTypesDetails("2", DE).getString(1));
		assertEquals("4", dba.getParkingLiveData("2").getString(0));
		// Car park 2 has exactly one live-data row.
		assertEquals(1, count(dba.getParkingLiveData("2")));
		dba.close();

		server.setFreeSpace("26", "2", "9");
		// The refresh fetches only live data; the count of one afterwards shows the row was
		// overwritten, not duplicated.
		parking.Parking_live_data();
		dba.open();
		assertEquals("9", dba.getParkingLiveData("2").getString(0));
		assertEquals(1, count(dba.getParkingLiveData("2")));
		dba.close();

		// The re-download fetches the module's images and replaces its rows
		assertTrue(parking.Parking_sync_module());
		assertTrue(new File(IMAGES + "parking/1/icon.png").isFile());
		assertTrue(new File(IMAGES + "parking/type1/icon.png").isFile());
		// Only the parking zip is fetched; no other module's image folder appears.
		assertFalse(new File(IMAGES + "contact").exists());
		dba.open();
		assertEquals(2, count(dba.getParking(DE)));
		assertEquals(2, count(dba.getParkingTypesID("1")));
		// Live data is present again after the re-download, one row for car park 1.
		assertEquals(1, count(dba.getParkingLiveData("1")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void parkingSyncReportsAReplyItCannotReadAndKeepsItsRowsOffline() throws Exception {
		// A car park without its type mapping: the sync did not complete
		List<Object> entries = (List<Object>) ((Map<String, Object>) server.customer("26").get("contents")).get("parking");
		((Map<String, Object>) entries.get(0)).remove("tbl_module_parking_type_mapping");
		ParkingData parking = new ParkingData(context, "26");
		assertFalse(parking.add_ParkingData());

		server.reload();
		// With the reply restored, the re-download succeeds and stores the full module.
		assertTrue(parking.Parking_sync_module());
		// Offline, the re-download fails before it clears anything
		offline();
		assertFalse(parking.Parking_sync_module());
		dba.open();
		// The rows and the live value "4" from the successful re-download survive the failed one.
		assertEquals(2, count(dba.getParking(DE)));
		assertEquals(2, count(dba.getParkingTypesID("1")));
		assertEquals("4", dba.getParkingLiveData("2").getString(0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void moduleSyncsReportAReplyTheyCannotReadAndKeepTheirRowsOffline() throws Exception {
		// The first entry of the modules and of every module's content lacks its fields
		Map<String, Object> customer = server.customer("26");
		// Gathers every module's content list plus the modules list itself, so one loop can damage
		// the first entry of each reply.
		List<Object> replies = new ArrayList<Object>(((Map<String, Object>) customer.get("contents")).values());
		replies.add(customer.get("modules"));
		for (Object entries : replies) {
			for (Object part : ((Map<String, Object>) ((List<Object>) entries).get(0)).values()) {
				// Only nested maps are emptied; keys and non-map values stay in place, leaving
				// entries that are present but have no fields.
				if (part instanceof Map) {
					((Map<String, Object>) part).clear();
				}
			}
		}
		// Each sync reports the damaged reply as a failure instead of storing a partial entry.
		assertFalse(new GlobalSyncData(context, "26").add_global_sync());
		assertFalse(new ContactData(context, "26").add_contact_synch());
		assertFalse(new HomeWallpaperData(context, "26").add_homewallpaper());
		assertFalse(new PushMessageData(context, "26").add_Push_Message());
		assertFalse(new CmsData(context, "26").add_Cms());
		assertFalse(new EventsData(context, "26").add_Events());
		assertFalse(new DocumentData(context, "26").add_Document());
		assertFalse(new ImageGalleryData(context, "26").add_ImageGallery());
		assertFalse(new WebsiteData(context, "26").add_Website());
		assertFalse(new SocialMediaData(context, "26").add_SocialMedia());
		assertFalse(new CmsData1(context, "26").add_Cms1());
		assertFalse(new CmsData2(context, "26").add_Cms2());
		assertFalse(new ImageGalleryData1(context, "26").add_ImageGallery());
		assertFalse(new MusicData(context, "26").add_Music());
		assertFalse(new WebsiteData1(context, "26").add_Website());

		// Synced in full, then offline: a re-download fails before it clears anything
		server.reload();
		assertTrue(new ContactData(context, "26").add_contact_synch());
		assertTrue(new HomeWallpaperData(context, "26").add_homewallpaper());
		assertTrue(new PushMessageData(context, "26").add_Push_Message());
		assertTrue(new CmsData(context, "26").add_Cms());
		assertTrue(new EventsData(context, "26").add_Events());
		assertTrue(new DocumentData(context, "26").add_Document());
		assertTrue(new ImageGalleryData(context, "26").add_ImageGallery());
		assertTrue(new WebsiteData(context, "26").add_Website());
		assertTrue(new SocialMediaData(context, "26").add_SocialMedia());
		assertTrue(new CmsData1(context, "26").add_Cms1());
		assertTrue(new CmsData2(context, "26").add_Cms2());
		assertTrue(new ImageGalleryData1(context, "26").add_ImageGallery());
		assertTrue(new MusicData(context, "26").add_Music());
		assertTrue(new WebsiteData1(context, "26").add_Website());
		// A row count across all tables after the full sync, used as the baseline for the offline
		// re-downloads.
		int rows = rows();
		offline();
		assertFalse(new ContactData(context, "26").Contact_sync_module());
		assertFalse(new HomeWallpaperData(context, "26").HomeWallpaper_sync_module());
		assertFalse(new PushMessageData(context, "26").PushMessage_sync_module());
		assertFalse(new CmsData(context, "26").Cms_sync_module());
		assertFalse(new EventsData(context, "26").Events_sync_module());
		assertFalse(new DocumentData(context, "26").Document_sync_module());
		assertFalse(new ImageGalleryData(context, "26").ImageGallery_sync_module());
		assertFalse(new WebsiteData(context, "26").Website_sync_module());
		assertFalse(new SocialMediaData(context, "26").SocialMedia_sync_module());
		assertFalse(new CmsData1(context, "26").Cms1_sync_module());
		assertFalse(new CmsData2(context, "26").Cms2_sync_module());
		assertFalse(new ImageGalleryData1(context, "26").ImageGallery1_sync_module());
		assertFalse(new MusicData(context, "26").Music_sync_module());
		assertFalse(new WebsiteData1(context, "26").Website1_sync_module());
		// An equal total shows that no re-download deleted rows before failing on the missing
		// connection.
		assertEquals(rows, rows());
	}

	/** The rows of every table in the app's database. */
	static int rows() {
		// Opens the database file directly and read-only, apart from DBAdapter, and lists every
		// table in sqlite_master, including internal ones such as android_metadata. That does not
		// matter because only two totals are compared. Table names are quoted in the SELECT so
		// that any name works as an identifier.
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.zalvanor.berncity/databases/database", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		int n = 0;
		while (tables.moveToNext()) {
			n += count(db.rawQuery("SELECT * FROM \"" + tables.getString(0) + "\"", null));
		}
		tables.close();
		db.close();
		return n;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void balanceAddUpdateAndUnknownCard() {
		// BalanceData takes no customer ID; a card number and its code are passed to each call.
		BalanceData balance = new BalanceData(context);
		assertTrue(balance.add_Balance("100200", "1234"));
		dba.open();
		Cursor c = dba.getBalanceExist("100200");
		assertEquals(1, c.getCount());
		assertEquals("150", c.getString(1));
		// The stored balance row keeps the card's value and the server's update time.
		assertEquals("2015-03-01 12:00:00", c.getString(3));
		c.close();
		dba.close();

		List<Object> cards = (List<Object>) server.customer("26").get("balance_cards");
		Map<String, Object> card = (Map<String, Object>) cards.get(0);
		// Editing the server's card map changes what the next update fetches.
		card.put("value", "175");
		card.put("updated_at", "2015-03-05 09:00:00");
		// The update overwrites the existing row's value and date in place.
		assertTrue(balance.Update_Balance("100200", "1234"));
		dba.open();
		Cursor u = dba.getBalanceExist("100200");
		assertEquals("175", u.getString(1));
		assertEquals("2015-03-05 09:00:00", u.getString(3));
		u.close();
		// A reply without the value is a failed update
		card.remove("value");
		assertFalse(balance.Update_Balance("100200", "1234"));
		// Clearing the balance table lets the following checks start from an empty table.
		dba.deleteBalance();
		dba.close();

		// A wrong code or an unknown card is not stored
		assertFalse(balance.add_Balance("100200", "0000"));
		assertFalse(balance.add_Balance("555555", "1234"));
		dba.open();
		// Both rejected cards left the table empty.
		assertEquals(0, count(dba.getBalance()));
	}

	@Test
	public void imagesZipUnpacksIntoImagesAndLoaderShowsOne() throws Exception {
		// Downloads and unpacks only the events zip; the missing parking folder confirms that no
		// other module's images come with it.
		Util.downloadImages("events", context);
		assertTrue(new File(IMAGES + "events/1/logo.png").isFile());
		assertTrue(new File(IMAGES + "events/type2/icon.png").isFile());
		assertFalse(new File(IMAGES + "parking").exists());

		ImageView logo = new ImageView(context);
		// get() waits for the background work to finish; idling the main looper then runs the step
		// that sets the drawable on the view.
		new ImageLoadFromDownload().execute(logo, "events/1/logo.png").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(logo.getDrawable());

		ImageView missing = new ImageView(context);
		new ImageLoadFromDownload().execute(missing, "events/9/logo.png").get();
		shadowOf(Looper.getMainLooper()).idle();
		// A path with no unpacked file leaves the view without a drawable instead of throwing.
		assertNull(missing.getDrawable());
	}
}
