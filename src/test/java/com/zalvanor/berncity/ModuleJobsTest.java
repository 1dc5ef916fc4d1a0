/*
 * Drives the running AppMainTabActivity through module features on customer 26's stored data. Each
 * test first stores data with the shared sync helpers from AppRun, then opens the tab screen with
 * the same empty name, empty id and "Splash" arguments. It then acts on the shown fragment's views
 * and checks the activity started, the dialog or popup raised, or the rows listed. Started
 * activities are read from the application's shadow queue, where each getNextStartedActivity call
 * removes one intent, so clicks and reads have to alternate in the same order. Lists are read
 * through their adapters, not from what is on screen.
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.berncity.fragment.ContactCategoryFragment;
import com.zalvanor.berncity.fragment.ContactFragment;
import com.zalvanor.berncity.fragment.EventsCategoryFragment;
import com.zalvanor.berncity.fragment.EventsFragment;
import com.zalvanor.berncity.fragment.HomeFragment;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Module jobs in the running tab screen, with customer 26's data from the content server
 * stand-in: the home wallpapers' go-to buttons, the contact search, adding an event to the
 * calendar and a list's info popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest extends AppRun {

	@Test
	public void wallpaperButtonOpensTheLinkedModulesTab() throws Exception {
		// Data and wallpaper images are stored before the tab screen is opened, so the home pager
		// already has its two pages when it is checked below.
		syncGlobal();
		sync("2", "5");
		Util.downloadImages("home_wallpaper", app);
		AppMainTabActivity a = openTabs("", "", "Splash");
		assertTrue(shown(a) instanceof HomeFragment);
		ViewPager pager = (ViewPager) shown(a).getView().findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());

		// customer 26: page 0 links Events (5), page 1 Contacts (1)
		pageButton(pager, 1).performClick();
		// Each click queues one started activity. Reading it right after the click keeps the two
		// intents apart, so the read after the page 0 click below sees only page 0's intent.
		assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("ModuleId"));
		pageButton(pager, 0).performClick();
		Intent go = shadowOf(app).getNextStartedActivity();
		assertEquals("5", go.getStringExtra("ModuleId"));
		// Page 0's intent is handed to a fresh tab activity to check that the ModuleId extra alone
		// chooses the events tab and its category fragment.
		AppMainTabActivity b = Robolectric.buildActivity(AppMainTabActivity.class, go).setup().get();
		assertEquals("tab_events_identifier", tabHost(b).getCurrentTabTag());
		assertTrue(shown(b) instanceof EventsCategoryFragment);
	}

	/** The go-to button of page n, once the user has swiped to it. */
	private static View pageButton(ViewPager pager, int n) {
		// Without smooth scrolling the pager switches at once; the idle that follows lets layout
		// run so the children have their final positions.
		pager.setCurrentItem(n, false);
		idle(100);
		// A width of zero means no layout pass has run, so every page would sit at left 0 and the
		// scroll match below would pick the wrong one.
		assertTrue(pager.getWidth() > 0);
		// The child index need not match the page number, so the shown page is the child whose
		// left edge equals the current scroll offset. For example, with a width of 480 and page 1
		// current, scrollX is 480 and the child laid out at 480 is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(R.id.home_btn);
			}
		}
		// fail always throws, so the return after it is never reached; Java still needs it because
		// fail is an ordinary method call.
		fail("page " + n + " not shown");
		return null;
	}

	@Test
	public void wallpaperLinkedToAModuleWithoutANameLeavesTheOtherPagesLinks() throws Exception {
		// Events (5), which page 0 links, is not published, so it has no module name
		publish("2", "1");
		// Only module 2 is synced after the publish, so module 5 has no stored name for page 0's
		// button to use.
		syncGlobal();
		sync("2");
		Util.downloadImages("home_wallpaper", app);
		AppMainTabActivity a = openTabs("", "", "Splash");
		ViewPager pager = (ViewPager) shown(a).getView().findViewById(R.id.view_pager);
		// The pager still holds both pages even though page 0's target has no name.
		assertEquals(2, pager.getAdapter().getCount());

		pageButton(pager, 1).performClick();
		Intent go = shadowOf(app).getNextStartedActivity();
		assertEquals("1", go.getStringExtra("ModuleId"));
		// The ModuleName extra must be the same text the tab bar shows in its second place.
		assertEquals(tabLabels(a).get(1), go.getStringExtra("ModuleName"));
		pageButton(pager, 0).performClick();
		// Null shows that the page 0 click queued nothing, because the page 1 intent was already
		// taken by the read above.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void keywordKeepsOnlyMatchingContactsAndIsKeptOnReturn() throws Exception {
		syncGlobal();
		sync("1");
		AppMainTabActivity a = openTabs("", "", "Splash");
		// Tab 1 holds the contact module for this data; the category fragment is its first screen.
		a.setCurrentTab(1);
		assertTrue(shown(a) instanceof ContactCategoryFragment);
		// Before any keyword is entered, both top-level categories are listed in this order.
		assertEquals(Arrays.asList("Authorities", "Emergency"), titles(a));

		// The filter is applied as the text is set, with no idle in between, and it leaves only
		// Authorities.
		search(a).setText("Tax");
		assertEquals(Arrays.asList("Authorities"), titles(a));
		// tapRow opens the first remaining row, and the contact fragment replaces the category
		// fragment in the same tab.
		tapRow(a, 0);
		assertTrue(shown(a) instanceof ContactFragment);
		assertEquals(Arrays.asList("Tax office"), titles(a));

		// another keyword, then away to another tab and back: the stored keyword comes back
		search(a).setText("hall");
		assertEquals(Arrays.asList("City hall"), titles(a));
		// The tab is left and shown again with an idle in between; the keyword and the one-row
		// list checked next must therefore come from stored state, not from the old field.
		a.setCurrentTab(0);
		idle(100);
		a.setCurrentTab(1);
		assertEquals("hall", search(a).getText().toString());
		assertEquals(Arrays.asList("City hall"), titles(a));
	}

	/**
	 * Looks up the field in whichever fragment is shown now, so it has to be called again after
	 * every navigation instead of being kept.
	 */
	private static EditText search(AppMainTabActivity a) {
		return (EditText) shown(a).getView().findViewById(R.id.input_search_query);
	}

	/**
	 * Builds each row through the adapter with no view to recycle, so rows off screen are included
	 * and the result follows adapter order. Both the category list and the contact list are read
	 * through the same title view id.
	 */
	private static List<String> titles(AppMainTabActivity a) {
		AdapterView<?> list = firstList(shown(a).getView());
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.txt_ttlcontact_row)).getText().toString());
		}
		return out;
	}

	@Test
	public void addToCalendarOpensTheCalendarEditorWithTheEvent() throws Exception {
		syncGlobal();
		sync("5");
		AppMainTabActivity a = openTabs("", "", "Splash");
		// Tab 2 is the events module; its first row list is the events categories.
		a.setCurrentTab(2);
		tapRow(a, 1); // Sport
		assertTrue(shown(a) instanceof EventsFragment);
		tapRow(a, 0); // City run
		// The add button only asks first, so nothing is started until the dialog is answered.
		shown(a).getView().findViewById(R.id.ib_add).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.add_event), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "yes"
		// The idle lets the work started by the answer run before the started intent is read.
		idle(100);

		// The calendar editor is reached through an edit intent on an event item type, with title,
		// place, begin and end passed as extras.
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		assertEquals("City run", edit.getStringExtra("title"));
		assertEquals("River park Town", edit.getStringExtra("eventLocation"));
		// The expected day is 30 days after today's UTC date, at 09:00 and 14:00. millis turns
		// these into instants in the device's zone, which is how the app's values are compared.
		LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(30);
		assertEquals(millis(day.atTime(9, 0)), edit.getLongExtra("beginTime", 0));
		assertEquals(millis(day.atTime(14, 0)), edit.getLongExtra("endTime", 0));
		// The default of true makes this fail when the extra is missing, not only when it is true.
		assertFalse(edit.getBooleanExtra("allDay", true));
		assertEquals(a.getString(R.string.add_event_sucess), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the wall time in the JVM's default zone. For example, 09:00 in a zone at UTC+1 gives
	 * the epoch millis of 08:00 UTC.
	 */
	private static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void eventsListOpensWithoutItsModuleRows() throws Exception {
		// Only module 5 is published, so the tab screen opens directly on the events categories,
		// as asserted below.
		publish("5");
		syncGlobal();
		sync("5");
		AppMainTabActivity a = openTabs("", "", "Splash");
		assertTrue(shown(a) instanceof EventsCategoryFragment);
		// The rows are deleted after the tab screen is up, so only the list opened afterwards sees
		// that they are gone.
		DBAdapter dba = new DBAdapter(app);
		dba.open();

		// no popup image row: the popup button is hidden
		dba.row_query("DELETE FROM tbl_Customer_Module WHERE ModuleID='5'");
		tapRow(a, 1); // Sport
		assertTrue(shown(a) instanceof EventsFragment);
		assertEquals(View.GONE, shown(a).getView().findViewById(R.id.popup_btn).getVisibility());

		// no screen-name row either: the list loads no further, but the screen opens
		a.onBackPressed();
		dba.row_query("DELETE FROM tbl_Customer_Module_Details WHERE ModuleID='5'");
		dba.close();
		tapRow(a, 1);
		assertTrue(shown(a) instanceof EventsFragment);
	}

	@Test
	public void eachEventOfAListShowsItsOwnTypeIcon() throws Exception {
		syncGlobal();
		sync("5");
		// Event images are downloaded before the list is built, so the rows can show the stored
		// type icons.
		Util.downloadImages("events", app);
		AppMainTabActivity a = openTabs("", "", "Splash");
		a.setCurrentTab(2);
		tapRow(a, 0); // Kultur
		tapRow(a, 0); // Konzerte: the dates of an event of types 1 and 2 and of one of type 1
		assertTrue(shown(a) instanceof EventsFragment);
		AdapterView<?> list = firstList(shown(a).getView());
		// Three rows come from two events, because one event appears once for each of its dates.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.iv_card2);
			// An icon may be set later than the row is built. Each row is polled for up to 100
			// rounds of a 20 ms sleep plus a main-looper idle, about two seconds, before the
			// check.
			for (int t = 0; t < 100 && icon.getDrawable() == null; t++) {
				Thread.sleep(20);
				idle(10);
			}
			// Every row, including those of the event with two types, must carry the type 1 icon.
			// If the drawable is still null after the wait, this line fails with a
			// NullPointerException, not with an assertion message.
			assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap()
					.sameAs(BitmapFactory.decodeFile("stubs/server/data/26/uploads/events/type1/icon.png")));
		}
	}

	@Test
	public void popupButtonShowsTheModulesPopupImageUntilTouched() throws Exception {
		// Module 15 is published and synced and its module images downloaded, then offline() is
		// called before the screen opens, so the popup is checked without network.
		publish("15");
		syncGlobal();
		sync("15");
		Util.downloadImages("module", app);
		offline();
		AppMainTabActivity a = openTabs("", "", "Splash");
		View button = shown(a).getView().findViewById(R.id.popup_btn);
		// The button shows only when the module has its popup row, which the events test shows by
		// deleting that row.
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		// The application's latest popup window is the one the click just opened.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView image = (ImageView) popup.getContentView().findViewById(R.id.img_pop);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeFile("stubs/server/data/26/uploads/module/15/popup.png")));

		// a touch on it closes it
		long t = SystemClock.uptimeMillis();
		// A single down event, at 5,5 with equal down and event times, goes to the root view of
		// the popup's window; no up event follows it.
		popup.getContentView().getRootView()
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(popup.isShowing());
	}
}
