/*
 * Drives the main tab screen through its real classes against the content server data for customer
 * "26". Each test publishes a set of modules in an order, stores their content with syncGlobal and
 * sync, opens AppMainTabActivity, and then reads tab labels, the shown fragment, row counts and
 * the per-tab fragment stacks. Module ids map to screens by that order: the first three published
 * become tabs 0 to 2, tab 3 is always More, and the rest are rows in More followed by Settings.
 * Tests that reach the network wait on the server's request log or on the screen's text with
 * real-time deadlines.
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.berncity.fragment.BalanceFragment;
import com.zalvanor.berncity.fragment.CmsChildFragment;
import com.zalvanor.berncity.fragment.CmsFragment;
import com.zalvanor.berncity.fragment.MoreFragment;
import com.zalvanor.berncity.fragment.MusicCategoryFragment;
import com.zalvanor.berncity.fragment.ParkingFragment;
import com.zalvanor.berncity.fragment.PushDetailsFragment;
import com.zalvanor.berncity.fragment.PushFragment;
import com.zalvanor.berncity.fragment.PushMainFragment;
import com.zalvanor.berncity.fragment.SettingsFragment;
import com.zalvanor.berncity.fragment.Website1Fragment;
import com.zalvanor.berncity.fragment.Website1MainFragment;
import com.zalvanor.berncity.fragment.WebviewFragment;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main tab screen through its real classes: tabs built from the stored modules, the ModuleName
 * deep link, back on the tab stacks, More, Settings, the update prompt of the tab screen, the
 * parking list's pull to refresh and the balance look-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends AppRun {

	/**
	 * Reads the module's screen name for the current LANGUAGE_ID from the stored data, so expected
	 * tab labels follow the same language the tab screen uses.
	 */
	String name(String moduleId) {
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		String n = dba.getScreenName(moduleId, Constant.LANGUAGE_ID).getString(0);
		dba.close();
		return n;
	}

	@Test
	public void oneModuleGivesItsTabAndMore() throws Exception {
		publish("14");
		syncGlobal();
		sync("14");
		AppMainTabActivity a = openTabs("", "", "Splash");

		assertEquals(Arrays.asList(name("14"), a.getString(R.string.more)), tabLabels(a));
		assertTrue(shown(a) instanceof Website1Fragment);
		// The list shows two sites.
		assertEquals(2, items(a));
		Stack<Fragment> website1 = stack(a, "tab_website1_identifier");
		// Two fragments deep: the routing root under the shown list.
		assertEquals(2, website1.size());
		assertTrue(website1.get(0) instanceof Website1MainFragment);
		// a site opens on the same tab
		tapRow(a, 1);
		assertTrue(shown(a) instanceof WebviewFragment);
		assertEquals(3, website1.size());
	}

	@Test
	public void threeModulesGiveThreeTabsWithTheirContentAndMore() throws Exception {
		// Module 16 gets a tab without any synced content.
		publish("3", "4", "16");
		syncGlobal();
		sync("3", "4");
		// A preset unread count of 2 that showing the push tab must reset.
		app.getSharedPreferences("Push_Msg_Notify", 0).edit().putInt("Push_Notify_Value", 2).commit();
		AppMainTabActivity a = openTabs("", "", "Splash");

		assertEquals(Arrays.asList(name("3"), name("4"), name("16"), a.getString(R.string.more)), tabLabels(a));
		assertTrue(shown(a) instanceof PushFragment);
		assertEquals(2, items(a));
		assertTrue(stack(a, "tab_push_identifier").get(0) instanceof PushMainFragment);
		// the push tab shown: its unread count is reset
		assertEquals(0, app.getSharedPreferences("Push_Msg_Notify", 0).getInt("Push_Notify_Value", -1));
		// Tabs follow the publish order: 0 push, 1 CMS, 2 balance, 3 More.
		a.setCurrentTab(1);
		assertTrue(shown(a) instanceof CmsFragment);
		assertEquals(2, items(a));
		a.setCurrentTab(2);
		assertTrue(shown(a) instanceof BalanceFragment);
		a.setCurrentTab(3);
		assertTrue(shown(a) instanceof MoreFragment);
		// nothing beyond the three tabs: More holds only Settings
		assertEquals(1, items(a));
	}

	@Test
	public void moreListsTheOtherModulesAndSettingsAndOpensEach() throws Exception {
		// publish is not called, so the server's own publish flags and order decide which modules
		// become tabs and which become More rows.
		syncGlobal();
		sync("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15");
		AppMainTabActivity a = openTabs("", "", "Splash");
		a.setCurrentTab(3);
		// Thirteen module rows and Settings.
		assertEquals(14, items(a));

		AdapterView<?> more = firstList(shown(a).getView());
		// the icons follow the row's state
		TintableImageView icon = (TintableImageView) more.getAdapter().getView(0, null, more)
				.findViewById(R.id.iv_icon_more);
		// The filter is captured before pressing so the test can compare it with the pressed
		// state.
		Object normal = icon.getColorFilter();
		icon.setPressed(true);
		assertNotNull(normal);
		assertFalse(normal.equals(icon.getColorFilter()));

		List<String> opened = new ArrayList<String>();
		// Each row is opened from More and then backed out of, so every tap starts with More shown
		// and its stack one deep.
		for (int pos = 0; pos < 14; pos++) {
			tapRow(a, pos);
			Fragment f = shown(a);
			assertFalse("row " + pos, f instanceof MoreFragment);
			assertNotNull("row " + pos, f.getView());
			assertEquals(2, stack(a, "tab_more_identifier").size());
			opened.add(f.getClass().getSimpleName());
			a.onBackPressed();
			assertTrue(shown(a) instanceof MoreFragment);
		}
		// More rows follow the module order: 3, 4, 6, ... 16, then Settings
		assertEquals(PushFragment.class.getSimpleName(), opened.get(0));
		assertEquals(CmsFragment.class.getSimpleName(), opened.get(1));
		assertEquals(MusicCategoryFragment.class.getSimpleName(), opened.get(9));
		assertEquals(ParkingFragment.class.getSimpleName(), opened.get(11));
		assertEquals(SettingsFragment.class.getSimpleName(), opened.get(13));
	}

	@Test
	public void galleryGridsKeepTheirThumbnailsWhenTheAppComesBack() throws Exception {
		publish("7", "12");
		syncGlobal();
		sync("7", "12");
		// The thumbnails are stored on the device before the screen opens.
		Util.downloadImages("image_gallery", app);
		Util.downloadImages("image_gallery1", app);
		ActivityController<AppMainTabActivity> c = tabs("", "", "Splash");
		AppMainTabActivity a = c.get();
		// Tab 0 is module 7 and tab 1 is module 12, by publish order.
		for (int tab = 0; tab < 2; tab++) {
			a.setCurrentTab(tab);
			// Row 0 opens the first gallery, whose grid is checked after the round trip.
			tapRow(a, 0);
			// to the background and back: the grid still shows its thumbnails
			c.pause().stop().restart().resume();
			idle(100);
			AdapterView<?> grid = firstList(shown(a).getView());
			// Position 0 of the grid is built fresh and must still show an unrecycled bitmap.
			ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
			assertFalse(((BitmapDrawable) thumb.getDrawable()).getBitmap().isRecycled());
		}
	}

	@Test
	public void moduleNameOpensItsTabAndMoreOpensTheLinkedModule() throws Exception {
		// Module 15 comes fourth, past the three tabs, so it lives under More.
		publish("3", "4", "16", "15");
		syncGlobal();
		sync("3", "4", "15");

		// ModuleName "More" with ModuleId "15" selects the More tab and opens parking on top of
		// MoreFragment.
		AppMainTabActivity b = openTabs("More", "15", "Splash");
		assertEquals(3, tabHost(b).getCurrentTab());
		assertTrue(shown(b) instanceof ParkingFragment);
		assertTrue(stack(b, "tab_more_identifier").get(0) instanceof MoreFragment);
		// opened once: the stored module id is back to "none"
		assertEquals(100, app.getSharedPreferences("Link_Module", 0).getInt("Link_Module_Value", 0));

		// the module's name in the language the tab screen chose
		AppMainTabActivity a = openTabs(name("4"), "", "Splash");
		// Module 4 was published second, so its name selects tab 1.
		assertEquals(1, tabHost(a).getCurrentTab());
		assertTrue(shown(a) instanceof CmsFragment);
	}

	@Test
	public void backPopsDeepStacksAndAsksBeforeLeavingATabRoot() throws Exception {
		// With this order the tabs are push, balance and parking, and module 4 is More's first
		// row.
		publish("3", "16", "15", "4");
		syncGlobal();
		sync("3", "4");
		AppMainTabActivity a = openTabs("", "", "Splash");

		// two deep on a module tab (the routing root and the list): asks whether to exit
		a.onBackPressed();
		assertExitAsked();
		// three deep: back returns to the list
		tapRow(a, 0);
		assertTrue(shown(a) instanceof PushDetailsFragment);
		a.onBackPressed();
		assertTrue(shown(a) instanceof PushFragment);
		assertEquals(2, stack(a, "tab_push_identifier").size());

		// More: one deep asks, two deep under More goes back to More
		a.setCurrentTab(3);
		a.onBackPressed();
		assertExitAsked();
		tapRow(a, 0);
		assertTrue(shown(a) instanceof CmsFragment);
		tapRow(a, 0);
		assertTrue(shown(a) instanceof CmsChildFragment);
		a.onBackPressed();
		assertTrue(shown(a) instanceof CmsFragment);
		a.onBackPressed();
		assertTrue(shown(a) instanceof MoreFragment);
		// Only MoreFragment remains, and no exit prompt was raised on the way back.
		assertEquals(1, stack(a, "tab_more_identifier").size());
		assertNull(shownDialog());
	}

	private void assertExitAsked() {
		// The positive button only closes the prompt here: the test carries on with the same
		// activity.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("TownGuide Exit!", String.valueOf(shadowOf(d).getTitle()));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(d.isShowing());
	}

	@Test
	public void pushMessageWithoutACategoryOpensItsDetails() throws Exception {
		publish("3");
		syncGlobal();
		// the newer message, the list's first row, has no category
		@SuppressWarnings("unchecked")
		Map<String, Object> newer = (Map<String, Object>) ((List<?>) ((Map<?, ?>) server.customer("26").get("contents"))
				.get("push_message")).get(1);
		// Set before sync so the stored message carries an empty category mapping.
		newer.put("tbl_module_push_message_category_mapping", new ArrayList<Object>());
		sync("3");
		AppMainTabActivity a = openTabs("", "", "Splash");
		// each row shows its own message's category: none, then the older message's
		AdapterView<?> list = firstList(shown(a).getView());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.txt_msg_category).getVisibility());
		assertEquals("General", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.txt_msg_category)).getText().toString());
		tapRow(a, 0);
		assertTrue(shown(a) instanceof PushDetailsFragment);
		// A message without a category has no navigation text in its details.
		assertEquals("", ((TextView) shown(a).getView().findViewById(R.id.txt_navigation)).getText().toString());
	}

	@Test
	public void updatePromptOfTheTabScreenLaterKeepsItDownloadOpensItAfresh() throws Exception {
		syncGlobal();
		sync("4");
		// Later than the date sync stored, so module 4 looks changed on the server.
		String newDate = "2030-01-01 10:00:00";
		server.setModuleSyncDate("26", "4", newDate);
		// The empty Resume_Mode, unlike the "Splash" of the other tests, is the start in which
		// this test expects the update prompt.
		ActivityController<AppMainTabActivity> c = tabs("", "", "");
		AppMainTabActivity a = c.get();

		AlertDialog prompt = waitForAlert(a.getString(R.string.update_new));
		// Negative means later: the prompt closes, the screen stays and nothing new starts.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(prompt.isShowing());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// the next resume checks again
		c.pause().resume();
		prompt = waitForAlert(a.getString(R.string.update_new));
		// Positive downloads: the screen restarts itself with Resume_Mode "Splash", finishes, the
		// activity stack is emptied, and a further add_data returns false.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent fresh = waitForStart();
		assertEquals(AppMainTabActivity.class.getName(), fresh.getComponent().getClassName());
		assertEquals("Splash", fresh.getStringExtra("Resume_Mode"));
		assertTrue(a.isFinishing());
		assertTrue(Constant.activity_stack.isEmpty());
		assertFalse(new RefreshData(app, "26").add_data());
	}

	@Test
	public void settingsChangeTheLanguageAndResetTheApp() throws Exception {
		syncGlobal();
		AppMainTabActivity a = openSettings();

		// Row 0 is the language choice; the pick takes effect at once and restarts the tab screen.
		tapRow(a, 0);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.Select_Language), String.valueOf(shadowOf(chooser).getTitle()));
		List<CharSequence> languages = Arrays.asList(shadowOf(chooser).getItems());
		assertTrue(languages.contains("English"));
		shadowOf(chooser).clickOnItem(languages.indexOf("Deutsch"));
		assertEquals("2", Constant.LANGUAGE_ID);
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("Locale_Lag", ""));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(AppMainTabActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals("Splash", restart.getStringExtra("Resume_Mode"));

		// Row 2 is the reset; in its confirmation the negative button is the one that clears the
		// login and opens Login.
		tapRow(a, 2);
		AlertDialog reset = waitForAlert(a.getString(R.string.app_name));
		assertEquals(a.getString(R.string.reset_text), shadowOf(reset).getMessage());
		reset.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("Is_Login", 0).getBoolean("Is_Login_Value", true));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstTime", false));
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		assertFalse(dba.check_login());
		dba.close();
	}

	@Test
	public void settingsRefreshOffersTheUpdateAndTheToggleSwitchesPush() throws Exception {
		syncGlobal();
		// A config date later than the stored one makes the refresh row offer an update.
		server.setConfigDate("26", "2030-01-01 10:00:00");
		AppMainTabActivity a = openSettings();

		tapRow(a, 1);
		AlertDialog prompt = waitForAlert(a.getString(R.string.update_new));
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		AdapterView<?> list = firstList(shown(a).getView());
		// Row 3 holds the push toggle; each click sends a save or delete request and updates the
		// Is_Push_Msg preference.
		ToggleButton push = (ToggleButton) list.getAdapter().getView(3, null, list).findViewById(R.id.tb1);
		assertFalse(push.isChecked());
		push.performClick();
		waitForRequest("/push-message/index/save");
		assertTrue(app.getSharedPreferences("Is_Push_Msg", 0).getBoolean("Is_Push_Notify_Value", false));
		push.performClick();
		waitForRequest("/push-message/index/delete");
		assertFalse(app.getSharedPreferences("Is_Push_Msg", 0).getBoolean("Is_Push_Notify_Value", true));

		// Row 4 opens the system's details screen for this package.
		tapRow(a, 4);
		Intent device = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.getAction());
		assertEquals("package:com.zalvanor.berncity", device.getDataString());
	}

	private AppMainTabActivity openSettings() throws Exception {
		AppMainTabActivity a = openTabs("", "", "Splash");
		a.setCurrentTab(3);
		// Settings is always More's last row, so its index is the row count minus one.
		tapRow(a, items(a) - 1);
		assertTrue(shown(a) instanceof SettingsFragment);
		return a;
	}

	private void waitForRequest(String path) throws InterruptedException {
		// Scans the whole request log each round, so a matching request made earlier in the test
		// also counts.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			List<String> requests = server.requests();
			for (int i = 0; i < requests.size(); i++) {
				if (requests.get(i).contains(path)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no request to " + path);
	}

	@Test
	public void balanceAsksForAMissingValueThenShowsTheCardsBalance() throws Exception {
		publish("16");
		syncGlobal();
		AppMainTabActivity a = openTabs("", "", "Splash");
		assertTrue(shown(a) instanceof BalanceFragment);
		View v = shown(a).getView();
		// Recorded to show that a missing code never reaches the server.
		int requests = server.requests().size();

		((EditText) v.findViewById(R.id.edit_power_no)).setText("100200");
		v.findViewById(R.id.btn_Go).performClick();
		AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(missing.isShowing());
		assertEquals("Please Enter Code",
				((TextView) shadowOf(missing).getView().findViewById(R.id.mDialogDesc)).getText().toString());
		assertEquals(requests, server.requests().size());

		((EditText) v.findViewById(R.id.edit_code)).setText("1234");
		v.findViewById(R.id.btn_Go).performClick();
		TextView balance = (TextView) v.findViewById(R.id.current_bal);
		// Polls until the balance the server holds, "150", appears or 60 s of real time pass.
		long end = System.currentTimeMillis() + 60000;
		while (!balance.getText().toString().equals("150") && System.currentTimeMillis() < end) {
			idle(100);
			Thread.sleep(20);
		}
		assertEquals("150", balance.getText().toString());
	}

	@Test
	public void pullingTheParkingListFetchesTheLiveCounts() throws Exception {
		publish("15");
		syncGlobal();
		sync("15");
		// Offline while the screen opens, so the list shows only the counts stored by sync.
		offline();
		AppMainTabActivity a = openTabs("", "", "Splash");
		assertTrue(shown(a) instanceof ParkingFragment);
		RefreshableListView list = (RefreshableListView) firstList(shown(a).getView());
		// the pull header is row 0, then the two car parks
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(counts(list).contains("17"));

		network(ConnectivityManager.TYPE_WIFI);
		// Car park "2" now reports 17 free spaces on the server.
		server.setFreeSpace("26", "2", "17");
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 400 in two moves, then release, pulls the list's refresh header
		// down far enough to fetch.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 400, 0));

		long end = System.currentTimeMillis() + 20000;
		while (!counts(list).contains("17") && System.currentTimeMillis() < end) {
			idle(100);
			Thread.sleep(50);
		}
		assertTrue(counts(list).contains("17"));
	}

	private static List<String> counts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Starts at 1 because row 0 is the pull header.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.txt_count)).getText().toString());
		}
		return out;
	}
}
