/*
 * Runs each module getter of DBAdapter against a fresh database holding a few rows, and checks
 * counts, row order and the column positions the screens read. The rows include one in language
 * "2" and one under another parent or customer. All tests share one adapter: setup deletes the
 * file and then opens it, and teardown closes it. Some tests also send the screens' own SQL
 * through row_query. The date-window tests build timestamps relative to now with utc. The asserted
 * column numbers usually equal the value's position in the insert call.
 */
package com.zalvanor.database;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Each module's getters on a few rows: two or more items, a row in another language ("2") and a
 * row under another parent, read back at the column positions the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleDataTest {

	/**
	 * Opened in freshDatabase and closed in closeDatabase, so every test body can use it without
	 * opening or closing it.
	 */
	private DBAdapter dba;

	@Before
	public void freshDatabase() {
		new DBAdapter(RuntimeEnvironment.getApplication()).Delete();
		// A second adapter is made after Delete, so the one the tests use opens a newly created
		// file.
		dba = new DBAdapter(RuntimeEnvironment.getApplication());
		dba.open();
	}

	@After
	public void closeDatabase() {
		dba.close();
	}

	/**
	 * Now plus addDays days, formatted as fixed-width "yyyy-MM-dd HH:mm:ss" in UTC, so the strings
	 * sort as text in the same order as the times. For example, utc(-1) sorts before utc(0), which
	 * sorts before utc(1).
	 */
	private static String utc(int addDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, addDays);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(c.getTime());
	}

	@Test
	public void modulesTabsAndScreenNames() {
		// Module 1 gets order "2", module 5 order "10" and module 3 the flag "NO".
		// getCustomerModuleOrder and getCustomerModuleDate are looked up by the first value, "101"
		// to "103".
		dba.insertCustomerModule("101", "1", "2014-03-01 10:00:00", "2", "YES", "contact.png", "", "9");
		dba.insertCustomerModule("102", "5", "2014-03-02 10:00:00", "10", "YES", "events.png", "pop.png", "9");
		dba.insertCustomerModule("103", "3", "2014-03-03 10:00:00", "1", "NO", "push.png", "", "9");
		dba.insertCustomerModuleDetails("1", "1", "Contacts", "", "2C3E50", "");
		dba.insertCustomerModuleDetails("5", "1", "Events", "bg_events.png", "", "");
		dba.insertCustomerModuleDetails("3", "1", "News", "", "", "");
		// A second-language name for module 1; it must not add a row to the language-1 lists.
		dba.insertCustomerModuleDetails("1", "2", "Kontakte", "", "", "");

		// published modules only, ordered numerically by their order (2 before 10)
		Cursor m = dba.getModules("1");
		// Module 3 ("NO") is left out. Compared as text, "10" would sort before "2" and put Events
		// first.
		assertEquals(2, m.getCount());
		assertEquals("1", m.getString(0));
		assertEquals("contact.png", m.getString(1));
		assertEquals("Contacts", m.getString(2));
		m.moveToNext();
		assertEquals("5", m.getString(0));

		assertEquals("Kontakte", dba.getScreenName("1", "2").getString(0));
		// getPushScreenName still finds module 3, which getModules and getModuleName leave out
		// because it is not published.
		assertEquals("News", dba.getPushScreenName("3", "1").getString(0));
		// a module not published is "not visible" to the go-to links
		assertEquals(0, dba.getModuleName("3", "1").getCount());
		assertEquals("Events", dba.getModuleName("5", "1").getString(0));

		// a background image wins; without one no row comes back and the colour applies
		assertEquals("bg_events.png", dba.getBackgroundImage("5", "1").getString(0));
		assertEquals(0, dba.getBackgroundImage("1", "1").getCount());
		assertEquals("2C3E50", dba.getBackgroundColor("1", "1").getString(0));
		// a popup row exists even when no popup image is set
		assertEquals("", dba.getListviewPopImage("1").getString(0));
		assertEquals("pop.png", dba.getListviewPopImage("5").getString(0));

		// RefreshData's bookkeeping
		assertEquals("10", dba.getCustomerModuleOrder("102").getString(0));
		// The insert date comes back in column 2, the position it had in the insert call.
		assertEquals("2014-03-02 10:00:00", dba.getCustomerModuleDate("102").getString(2));
	}

	@Test
	public void contactsByCategoryLogoAndKeyword() {
		// Categories 1 and 2 sit under the root "0", and 3 under category 1. Only "0" and "1" are
		// used as parents below.
		dba.insertContactCategory("1", "0", "1", "c1.png");
		dba.insertContactCategory("2", "0", "2", "c2.png");
		dba.insertContactCategory("3", "1", "1", "c3.png");
		dba.insertContactCategoryDetails("1", "1", "Offices");
		dba.insertContactCategoryDetails("2", "1", "Shops");
		dba.insertContactCategoryDetails("3", "1", "Branches");
		dba.insertContactCategoryDetails("1", "2", "Ämter");
		String[] names = { "City Hall", "Tax Office", "Library" };
		String[] logos = { "hall.png", "", "" };
		// Contacts 20, 21 and 22 in category 1, with coordinates "46.90" to "46.92". Only City
		// Hall gets a logo, which splits the logo and no-logo getters into 1 and 2 rows.
		for (int i = 0; i < names.length; i++) {
			String id = String.valueOf(20 + i);
			dba.insertContactDetails("d" + id, id, "1", names[i], "Street " + i, "3000", "Bern", "031", "", "", "a@b.example",
					"www.example.org", "46.9" + i, "7.4" + i, "", "", "", "", "", String.valueOf(i), logos[i]);
			dba.insertContactCategoryMapping(id, "1");
		}
		// Contact 20 again in language 2, read back by getContactDetails("20", "2"). The mapping
		// of 23 to category 2 must not change category 1's counts.
		dba.insertContactDetails("d99", "20", "2", "Rathaus", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "0", "");
		dba.insertContactCategoryMapping("23", "2");
		dba.insertContactTypeMapping("20", "5");
		dba.insertContactTypesDetails("5", "1", "Wheelchair", "wheel.png");

		Cursor top = dba.getContactCategory("0", "1");
		assertEquals(2, top.getCount());
		assertEquals("1", top.getString(0));
		assertEquals("Offices", top.getString(1));
		assertEquals("c1.png", top.getString(2));
		assertEquals("Branches", dba.getContactCategory("1", "1").getString(1));
		// One row per contact mapped to category 1, which gives 3.
		assertEquals(3, dba.getContactCount("1").getCount());

		// Column 0 holds the detail id "d20", so the contact id comes back in column 1.
		Cursor all = dba.getContact("1", "1");
		assertEquals(3, all.getCount());
		assertEquals("20", all.getString(1));

		Cursor logo = dba.getOnlyLogoContact("1", "1");
		assertEquals(1, logo.getCount());
		assertEquals("City Hall", logo.getString(3));
		assertEquals("Street 0", logo.getString(4));
		assertEquals("Bern", logo.getString(6));
		// Latitude and longitude come back as the text inserted, "46.90" keeping its trailing
		// zero.
		assertEquals("46.90", logo.getString(12));
		assertEquals("7.40", logo.getString(13));
		assertEquals("hall.png", logo.getString(20));
		Cursor noLogo = dba.getWithoutLogoContact("1", "1");
		assertEquals(2, noLogo.getCount());
		assertEquals("Tax Office", noLogo.getString(3));
		assertEquals("", noLogo.getString(20));

		// keyword search: note the argument orders of the callers
		assertEquals(2, dba.getContactCountbyKeyword("1", "Y", "1").getCount());
		assertEquals(1, dba.getContactbykeyword("libr", "1", "1").getCount());
		assertEquals(0, dba.getContactbykeyword("libr", "2", "1").getCount());
		// Tax Office has no logo, so the logo variant finds nothing and the no-logo variant finds
		// it.
		assertEquals(0, dba.getOnlyLogoContactByKeyword("tax", "1", "1").getCount());
		assertEquals("Tax Office", dba.getWithoutLogoContactByKeyword("tax", "1", "1").getString(3));

		// Contact 20 maps to type 5, whose language-1 details give the image in column 1.
		assertEquals("5", dba.getContactTypesID("20").getString(0));
		assertEquals("wheel.png", dba.getContactTypesDetails("5", "1").getString(1));
		assertEquals("Rathaus", dba.getContactDetails("20", "2").getString(3));
	}

	@Test
	public void homeWallpapersThroughHomeFragmentsQuery() {
		// Wallpapers 3 and 4 each have one of the two flags at "0" and drop out. Wallpaper 2 (last
		// value "2") comes before 1 ("10"), so Ord sorts as a number there.
		dba.insertHomeWallpaper("1", "5", "1", "1", "10");
		dba.insertHomeWallpaper("2", "0", "1", "1", "2");
		dba.insertHomeWallpaper("3", "0", "1", "0", "1");
		dba.insertHomeWallpaper("4", "0", "0", "1", "1");
		for (int i = 1; i <= 4; i++) {
			dba.insertHomeWallpaperDetails(String.valueOf(i), "1", "wall" + i + ".jpg");
		}
		// A second-language image for wallpaper 1; the query's LanguageID='1' keeps it out.
		dba.insertHomeWallpaperDetails("1", "2", "wand1.jpg");

		Cursor cur = dba.row_query("select tbl_Module_Home_Wallpaper_Details.ImagePathAndroid,LinkToModule from tbl_Home_Wallpaper,tbl_Module_Home_Wallpaper_Details "
				+ "where tbl_Home_Wallpaper.WallpaperID = tbl_Module_Home_Wallpaper_Details.WallpaperID AND tbl_Module_Home_Wallpaper_Details.LanguageID='"
				+ "1" + "' and tbl_Home_Wallpaper.isHomeWallpaper=1 and tbl_Home_Wallpaper.Status=1 order by tbl_Home_Wallpaper.Ord");
		assertEquals(2, cur.getCount());
		assertEquals("wall2.jpg", cur.getString(0));
		cur.moveToNext();
		assertEquals("wall1.jpg", cur.getString(0));
		assertEquals("5", cur.getString(1));
	}

	@Test
	public void pushMessagesTheirDetailsAndCategoryChain() {
		// Three messages: detail 11 dated two days ago, 12 one day ago and 13 one day ahead, all
		// in language 1. Detail 14 repeats message 1 in language 2.
		dba.insertPushMessage("1", "1", "");
		dba.insertPushMessage("2", "1", "");
		dba.insertPushMessage("3", "1", "");
		dba.insertPushMessageDetails("11", "1", "1", "Old news", "d1", utc(-2), "031", "a@b.example", "C1", "5", "n", "w");
		dba.insertPushMessageDetails("12", "2", "1", "New news", "d2", utc(-1), "", "", "", "0", "", "");
		dba.insertPushMessageDetails("13", "3", "1", "Not yet sent", "d3", utc(1), "", "", "", "0", "", "");
		dba.insertPushMessageDetails("14", "1", "2", "Alte News", "", utc(-2), "", "", "", "0", "", "");
		// Category 8 hangs under 7, and 7 under the root "0". Message 1 is mapped to 8, so walking
		// up from it visits 8, 7, then 0.
		dba.insertPushMessageCategory("7", "0");
		dba.insertPushMessageCategory("8", "7");
		dba.insertPushMessageCategoryDetails("7", "1", "City", "FF0000");
		dba.insertPushMessageCategoryDetails("8", "1", "Roads", "00FF00");
		dba.insertPushMessageCategoryMapping("1", "8");

		// PushMessage's list: sent messages of the language, newest first
		Cursor c = dba.getPushMessages("1", utc(0));
		// Message 3 is dated after utc(0) and left out. Message 2 (one day ago) comes before
		// message 1 (two days ago).
		assertEquals(2, c.getCount());
		assertEquals("2", c.getString(1));
		assertEquals("New news", c.getString(3));
		assertEquals("d2", c.getString(4));
		c.moveToNext();
		assertEquals("1", c.getString(1));

		// Columns 6 to 11 come back in the order of the insert's last six values.
		Cursor d = dba.getAllPushMessageDetails("1", "1");
		assertEquals("Old news", d.getString(3));
		assertEquals("031", d.getString(6));
		assertEquals("a@b.example", d.getString(7));
		assertEquals("C1", d.getString(8));
		assertEquals("5", d.getString(9));
		assertEquals("w", d.getString(11));

		// the details screens walk from the message's category up to the root "0"
		String category = dba.getPushMessageCategory("1").getString(1);
		assertEquals("8", category);
		assertEquals("Roads", dba.getPushMessageCategoryDetails(category, "1").getString(0));
		String parent = dba.getPushMessageCategoryID(category).getString(0);
		assertEquals("7", parent);
		assertEquals("FF0000", dba.getPushMessageCategoryDetails(parent, "1").getString(1));
		assertEquals("0", dba.getPushMessageCategoryID(parent).getString(0));

		// Counts language-1 detail rows joined to messages: 11, 12 and 13 give 3. The unsent
		// message counts; the German row does not.
		assertEquals(3, dba.getCount("tbl_Push_Message", "tbl_Push_Message_Details", "PushMessageID", "1").getCount());
	}

	@Test
	public void cmsTreesAndTheChildPagesQuery() {
		// Top-level pages 1 (third value "2") and 2 ("1"), with page 3 under page 1. getCms lists
		// page 2 first.
		dba.insertCms("1", "0", "2");
		dba.insertCms("2", "0", "1");
		dba.insertCms("3", "1", "1");
		dba.insertCmsDetails("a", "1", "1", "About", "about.png", "<p>About</p>");
		dba.insertCmsDetails("b", "2", "1", "History", "", "<p>History</p>");
		dba.insertCmsDetails("c", "3", "1", "Team", "", "<p>Team</p>");
		dba.insertCmsDetails("d", "1", "2", "Über uns", "", "<p>Über</p>");
		// Cms1 and Cms2 are separate trees: their id "1" does not clash with the main tree's page
		// 1.
		dba.insertCms1("1", "0", "1");
		dba.insertCmsDetails1("a", "1", "1", "Tourism", "t.png", "<p>T</p>");
		dba.insertCms2("1", "0", "1");
		dba.insertCmsDetails2("a", "1", "1", "Culture", "c.png", "<p>C</p>");

		// the language comes first
		Cursor top = dba.getCms("1", "0");
		assertEquals(2, top.getCount());
		assertEquals("2", top.getString(0));
		assertEquals("History", top.getString(1));
		top.moveToNext();
		assertEquals("about.png", top.getString(2));
		assertEquals("Team", dba.getCms("1", "1").getString(1));
		// Page 3 has no children, so the cursor is empty rather than null.
		assertEquals(0, dba.getCms("1", "3").getCount());
		assertEquals("Über uns", dba.getCms("2", "0").getString(1));
		assertEquals("Tourism", dba.getCms1("1", "0").getString(1));
		assertEquals("c.png", dba.getCms2("1", "0").getString(2));

		// CmsChildFragment's own SQL, with the language id spliced unquoted
		Cursor page = dba.row_query("select * from tbl_Cms_Details where CmsID="
				+ DatabaseUtils.sqlEscapeString("3") + "  and LanguageID=" + "1");
		assertEquals("<p>Team</p>", page.getString(5));
	}

	@Test
	public void eventsInTheWindowTheirPlacesAndTypes() {
		dba.insertEventsCategory("1", "0", "1", "e1.png");
		dba.insertEventsCategory("2", "0", "2", "e2.png");
		dba.insertEventsCategory("3", "1", "1", "e3.png");
		dba.insertEventsCategoryDetails("1", "1", "Concerts");
		dba.insertEventsCategoryDetails("2", "1", "Markets");
		dba.insertEventsCategoryDetails("3", "1", "Jazz");
		// ongoing, coming within the year, over, more than a year ahead
		String[][] events = { { "r1", "e1", utc(-3), utc(2), "Festival" }, { "r2", "e2", utc(30), utc(31), "Gala" },
				{ "r3", "e3", utc(-10), utc(-1), "Past" }, { "r4", "e4", utc(400), utc(401), "Far" } };
		for (int i = 0; i < events.length; i++) {
			dba.insertEventsDetails(events[i][0], events[i][1], "1", events[i][2], events[i][3], events[i][4], "<p>desc</p>",
					"", "logo.png", "<p>notes</p>", "", "", "", "031", "e@b.example", "X1", "info", "www.example.org", "0",
					events[i][2]);
			// Every event goes into category 1, so the category 2 query below is empty.
			dba.insertEventsCategoryMapping(events[i][1], "1");
		}
		// Event e1 in language 2; the language-1 window query leaves it out.
		dba.insertEventsDetails("r5", "e1", "2", utc(-3), utc(2), "Fest", "", "", "", "", "", "", "", "", "", "", "", "", "0", "");
		dba.insertEventsLocation("l1", "r1", "e1", "Main St 1", "Bern", "3000", "Bundesplatz", "46.94", "7.44");
		dba.insertEventsLocation("l2", "r1", "e1", "Side St 2", "Bern", "3000", "Kornhaus", "46.95", "7.45");
		dba.insertEventsTypeMapping("e1", "4");
		dba.insertEventsTypesDetails("4", "1", "Free", "free.png");

		Cursor cat = dba.getEventsCategory("0", "1");
		assertEquals(2, cat.getCount());
		assertEquals("Concerts", cat.getString(1));
		assertEquals("e1.png", cat.getString(2));
		assertEquals("Jazz", dba.getEventsCategory("1", "1").getString(1));

		// the callers pass now + 365 days, then now
		Cursor c = dba.getAllEvents("1", "1", utc(365), utc(0));
		// Festival (running now) comes before Gala (in 30 days), and each is a single row even
		// though e1 has two locations.
		assertEquals(2, c.getCount());
		assertEquals("r1", c.getString(0));
		assertEquals("e1", c.getString(1));
		assertEquals("Festival", c.getString(5));
		c.moveToNext();
		assertEquals("Gala", c.getString(5));
		// Category 2 has no mapped events, so the same window gives no rows.
		assertEquals(0, dba.getAllEvents("2", "1", utc(365), utc(0)).getCount());

		assertEquals("Bundesplatz", dba.getEventLocation("r1").getString(0));
		// One row although r1 has two locations. Its columns are latitude, longitude, place and
		// city, taken from the first location's 8th, 9th, 7th and 5th values.
		Cursor first = dba.getEventFirstLocation("r1");
		assertEquals(1, first.getCount());
		assertEquals("46.94", first.getString(0));
		assertEquals("7.44", first.getString(1));
		assertEquals("Bundesplatz Bern", first.getString(2) + " " + first.getString(3));
		assertEquals("4", dba.getEventsTypesID("e1").getString(0));
		assertEquals("free.png", dba.getEventsTypesDetails("4", "1").getString(1));

		// EventsDetailsFragment's and BasicMapActivity1's own SQL; the details stay readable after close
		Cursor details = dba.row_query("select * from tbl_Events_Details where EventID='" + "e1" + "' and LanguageID='" + "1" + "'");
		Cursor places = dba.row_query("select * from tbl_Events_Location where RecordID='" + "r1" + "'");
		dba.close();
		assertEquals("r1", details.getString(0));
		assertEquals("Festival", details.getString(5));
		// Columns follow insertEventsDetails' argument order, e.g. 8 is the logo and 13 the phone.
		assertEquals("logo.png", details.getString(8));
		assertEquals("031", details.getString(13));
		assertEquals("X1", details.getString(15));
		assertEquals("www.example.org", details.getString(17));
		assertEquals(2, places.getCount());
		assertEquals("Main St 1", places.getString(3));
		assertEquals("Bern", places.getString(4));
		assertEquals("Bundesplatz", places.getString(6));
		places.moveToNext();
		assertEquals("7.45", places.getString(8));
	}

	@Test
	public void documentsGalleriesMusicWebsitesAndSocialMedia() {
		dba.insertDocumentCategory("1", "0", "1", "d1.png");
		dba.insertDocumentCategory("2", "0", "2", "d2.png");
		dba.insertDocumentCategory("3", "1", "1", "d3.png");
		dba.insertDocumentCategoryDetails("1", "1", "Forms");
		dba.insertDocumentCategoryDetails("2", "1", "Plans");
		dba.insertDocumentCategoryDetails("3", "1", "Tax forms");
		// Category 1 holds documents 50 (third value "2") and 51 ("1"). getDocument lists 51
		// first.
		dba.insertDocument("50", "1", "2");
		dba.insertDocument("51", "1", "1");
		dba.insertDocument("52", "2", "1");
		dba.insertDocumentDetails("50", "Permit", "1", "", "http://files.example/docs/permit.pdf", "pdf", "10", "pdf.png");
		dba.insertDocumentDetails("51", "Moving", "1", "", "http://files.example/docs/moving.pdf", "pdf", "12", "pdf.png");
		dba.insertDocumentDetails("50", "Bewilligung", "2", "", "http://files.example/docs/bewilligung.pdf", "pdf", "10", "");

		assertEquals("Forms", dba.getDocumentCategory("0", "1").getString(1));
		assertEquals(2, dba.getDocumentCategory("0", "1").getCount());
		assertEquals("Tax forms", dba.getDocumentCategory("1", "1").getString(1));
		Cursor docs = dba.getDocument("1", "1");
		assertEquals(2, docs.getCount());
		assertEquals("51", docs.getString(0));
		assertEquals("Moving", docs.getString(1));
		assertEquals("pdf.png", docs.getString(7));
		// Reads the language-2 path of document 50, so each language can point to its own file.
		Cursor path = dba.row_query("select DocumentPath from tbl_Document_Details where DocumentID='" + "50"
				+ "' and LanguageID='" + "2" + "'");
		assertEquals("http://files.example/docs/bewilligung.pdf", path.getString(0));

		// Category 1 has order value "2" and category 2 has "1", so River comes first. The German
		// name adds no row.
		dba.insertImageGalleryCategory("1", "2", "g1.png");
		dba.insertImageGalleryCategory("2", "1", "g2.png");
		dba.insertImageGalleryCategoryDetails("1", "1", "Old town");
		dba.insertImageGalleryCategoryDetails("2", "1", "River");
		dba.insertImageGalleryCategoryDetails("1", "2", "Altstadt");
		dba.insertImageGallery("1", "1", "1", "img1.jpg", "One", "thumb1.jpg", "1");
		dba.insertImageGallery("2", "1", "1", "img2.jpg", "Two", "thumb2.jpg", "2");
		dba.insertImageGallery("3", "2", "1", "img3.jpg", "Three", "thumb3.jpg", "1");
		Cursor gc = dba.getImageGalleryCategory("1");
		assertEquals(2, gc.getCount());
		assertEquals("2", gc.getString(0));
		assertEquals("River", gc.getString(1));
		assertEquals("g2.png", gc.getString(2));
		// Images 1 and 2 are in category 1; image 3 is in category 2 and stays out.
		Cursor g = dba.getImageGallery("1", "1");
		assertEquals(2, g.getCount());
		assertEquals("img1.jpg", g.getString(3));
		assertEquals("thumb1.jpg", g.getString(5));
		dba.insertImageGalleryCategory1("9", "1", "h.png");
		dba.insertImageGalleryCategoryDetails1("9", "1", "Events photos");
		dba.insertImageGallery1("1", "9", "1", "p1.jpg", "", "pt1.jpg", "1");
		assertEquals("Events photos", dba.getImageGalleryCategory1("1").getString(1));
		assertEquals("pt1.jpg", dba.getImageGallery1("9", "1").getString(5));
		// The one gallery row of category 9 is in language 1, so language 2 gives none.
		assertEquals(0, dba.getImageGallery1("9", "2").getCount());

		dba.insertMusicCategory("1", "1", "m1.png");
		dba.insertMusicCategory("2", "2", "m2.png");
		dba.insertMusicCategoryDetails("1", "1", "Local bands");
		dba.insertMusicCategoryDetails("2", "1", "Classics");
		dba.insertMusic("t1", "1", "1", "Song", "Album", "Band", "art.jpg", "http://store.example/t1",
				"http://www.beatport.example/t1", "1");
		// Both categories have language-1 names, so both are listed, Local bands first.
		assertEquals(2, dba.getMusicCategory("1").getCount());
		assertEquals("Local bands", dba.getMusicCategory("1").getString(1));
		Cursor tracks = dba.getMusic("1", "1");
		assertEquals("Song", tracks.getString(3));
		assertEquals("Band", tracks.getString(5));
		assertEquals("http://www.beatport.example/t1", tracks.getString(8));

		// getWebsite takes no language and lists site 2 (second value "1") before site 1 ("2").
		dba.insertWebsite("1", "2");
		dba.insertWebsite("2", "1");
		dba.insertWebsiteDetails("1", "1", "City", "www.city.example", "w1.png");
		dba.insertWebsiteDetails("2", "1", "Zoo", "www.zoo.example", "w2.png");
		dba.insertWebsiteDetails("1", "2", "Stadt", "www.stadt.example", "");
		Cursor w = dba.getWebsite();
		assertEquals(2, w.getCount());
		assertEquals("2", w.getString(0));
		Cursor wd = dba.getWebsiteDetails("1", "1");
		assertEquals("City", wd.getString(0));
		assertEquals("www.city.example", wd.getString(1));
		assertEquals("w1.png", wd.getString(2));
		dba.insertWebsite1("5", "1");
		dba.insertWebsiteDetails1("5", "1", "Tickets", "www.tickets.example", "t.png");
		assertEquals("5", dba.getWebsite1().getString(0));
		assertEquals("www.tickets.example", dba.getWebsiteDetails1("5", "1").getString(1));

		// Facebook (second value "1") comes before Twitter ("2"). The German details for site 1 do
		// not add a row.
		dba.insertSocialMedia("1", "1", "fb.png");
		dba.insertSocialMedia("2", "2", "tw.png");
		dba.insertSocialMediaDetails("1", "1", "Facebook", "www.facebook.example/city");
		dba.insertSocialMediaDetails("2", "1", "Twitter", "www.twitter.example/city");
		dba.insertSocialMediaDetails("1", "2", "Facebook DE", "www.facebook.example/stadt");
		Cursor s = dba.getSocialMedia("1");
		assertEquals(2, s.getCount());
		assertEquals("www.facebook.example/city", s.getString(0));
		assertEquals("Facebook", s.getString(1));
		assertEquals("fb.png", s.getString(2));
	}

	/**
	 * Writes a parking row, its language-1 details and a mapping to type t1. Coordinates derive
	 * from the id, so id "2" gives "46.92" and "7.42".
	 */
	private void insertParkingAsParkingDataDoes(String id, String customer, String ord, String name) {
		dba.insertParking(id, customer, "1", "ref" + id, "100", "46.9" + id, "7.4" + id, "1", ord, "admin",
				"2014-03-01 10:00:00", "admin", "2014-03-01 10:00:00");
		dba.insertParkingDetails("d" + id, id, "1", name, "Street " + id, "parking/icons/p.png", "admin",
				"2014-03-01 10:00:00", "admin", "2014-03-01 10:00:00");
		dba.insertParkingMappingType("m" + id, id, "t1");
	}

	@Test
	public void parkingIsClearedAndInsertedAgainAsParkingDataSyncs() {
		// Parkings 1 and 2 belong to customer 9 and 3 to customer 8. getParking("1") returns all
		// three, Casino (order "1") first.
		insertParkingAsParkingDataDoes("1", "9", "2", "Station");
		insertParkingAsParkingDataDoes("2", "9", "1", "Casino");
		insertParkingAsParkingDataDoes("3", "8", "3", "Other customer");
		dba.insertParkingDetails("dx", "1", "2", "Bahnhof", "", "", "", "", "", "");
		dba.insertParkingTypes("t1", "9", "1", "1", "admin", "", "admin", "");
		dba.insertParkingTypesDetails("td1", "t1", "1", "Covered", "parking/types/covered.png", "admin", "", "admin", "");
		dba.insertParkingLiveDetails("l1", "1", "12", "2014-03-01 10:00:00", "");

		Cursor p = dba.getParking("1");
		assertEquals(3, p.getCount());
		assertEquals("2", p.getString(1));
		assertEquals("Casino", p.getString(3));
		assertEquals("Street 2", p.getString(4));
		assertEquals("parking/icons/p.png", p.getString(5));
		assertEquals("12", dba.getParkingLiveData("1").getString(0));
		// Only parking 1 has live data; parking 2 gets an empty cursor.
		assertEquals(0, dba.getParkingLiveData("2").getCount());
		Cursor loc = dba.getParkingLocations("2");
		assertEquals("46.92", loc.getString(0));
		assertEquals("7.42", loc.getString(1));
		assertEquals("t1", dba.getParkingTypesID("1").getString(0));
		assertEquals("parking/types/covered.png", dba.getParkingTypesDetails("t1", "1").getString(1));

		// ParkingData.Parking_sync_module's clearing, then the sync inserts the customer's rows again
		dba.clearrecord("tbl_Module_Parking_Type_Mapping");
		dba.clearrecord("tbl_Module_Parking_Live_Data");
		dba.ClearCustomerRecord("tbl_Module_Parking", "ParkingID", "tbl_Module_Parking_Details", "9");
		dba.ClearCustomerRecord("tbl_Module_Parking_Types", "TypeID", "tbl_Module_Parking_Types_Details", "9");
		Cursor left = dba.getParking("1");
		assertEquals(1, left.getCount());
		assertEquals("Other customer", left.getString(3));
		assertEquals(0, dba.getParkingTypesDetails("t1", "1").getCount());
		assertEquals(0, dba.getParkingLiveData("1").getCount());
		assertEquals(0, dba.getParkingTypesID("3").getCount());

		// Re-inserting parking 1 gives two parkings again. The live table was emptied, so the new
		// value "4" is the only live row.
		insertParkingAsParkingDataDoes("1", "9", "2", "Station");
		dba.insertParkingLiveDetails("l2", "1", "4", "2014-03-01 11:00:00", "");
		assertEquals(2, dba.getParking("1").getCount());
		Cursor live = dba.getParkingLiveData("1");
		assertEquals(1, live.getCount());
		assertEquals("4", live.getString(0));
	}

	@Test
	public void balanceKeepsTheLastValueWhenTheSameNumberIsQueriedAgain() {
		// BalanceFragment, unknown number: all rows go, then BalanceData.add_Balance inserts it
		dba.insertBalance("111", "c0", "50", "", "2014-02-01 08:00:00", "");
		Cursor known = dba.getBalanceExist("222");
		assertEquals(0, known.getCount());
		dba.deleteBalance();
		dba.insertBalance("222", "c2", "120", "", "2014-03-01 10:00:00", "");
		Cursor b = dba.getBalance();
		assertEquals(1, b.getCount());
		// Column 0 holds the current balance, 120.
		assertEquals(120, b.getInt(0));
		// no last balance yet: an empty value reads as 0
		assertEquals(0, b.getInt(1));

		// same number again: columns 1 and 3 become the last balance and date, then Update_Balance
		Cursor c = dba.getBalanceExist("222");
		assertEquals(1, c.getCount());
		// The first query's values are passed to updateLastBalance before updateCurrentBalance
		// writes the new value 80.
		dba.updateLastBalance("222", c.getString(1), c.getString(3));
		dba.updateCurrentBalance("222", "80", "2014-03-05 09:00:00");
		b = dba.getBalance();
		// After the update, column 0 holds the new 80, column 1 the previous 120, and column 3 the
		// first query's time.
		assertEquals(80, b.getInt(0));
		assertEquals(120, b.getInt(1));
		assertEquals("2014-03-01 10:00:00", b.getString(3));
	}
}
