/*
 * Runs the app's start-up activities through Robolectric and checks which activity each step
 * starts, what it stores in preferences and the database, and which dialogs it shows. Splash_main
 * chooses between Login and Splash from preference flags and the login row. Login records the
 * customer and hands on to Splash. Splash downloads, offers an update or reports a failure, and
 * finally starts AppMainTabActivity. Several tests write the flags and rows an earlier step would
 * leave so they can begin partway through, and each reads the started activity through
 * waitForStart. The last test covers the boot receiver, its badge service and the widget provider.
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.CmsData;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.utility.Constant;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app through its real classes, with the content server stand-in: the first
 * launch, Login, the first-run download, a later launch with an update, no internet, and the
 * boot receiver with the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppRun {

	@Test
	public void firstLaunchAsksAboutPushAndOpensLogin() throws Exception {
		// setup runs the activity through create, start and resume, so the database file checked
		// next already exists.
		Splash_main main = Robolectric.buildActivity(Splash_main.class).setup().get();
		idle(100);

		assertTrue(new File(APP_DIR + "databases/database").exists());
		// The question is found by its exact title, which quotes the app name.
		AlertDialog ask = waitForAlert("\"" + app.getString(R.string.app_name)
				+ "\" Would Like to Send You Push Notification");
		assertEquals("Notification may include alerts, sounds and icon badges. These can be configured in Settings.",
				shadowOf(ask).getMessage());
		// The negative button is Don't Allow, so the positive button pressed below is the one that
		// allows notifications.
		assertEquals("Don't Allow", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// the back key leaves the question open: only its buttons go on
		ask.onBackPressed();
		assertTrue(ask.isShowing());
		// Allowing stores the push preference checked below and lets the flow go on to Login.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
		// Splash_main finishes itself once Login has been started.
		assertTrue(main.isFinishing());
		// The getBoolean default of false means the flag must have been written as true.
		assertTrue(app.getSharedPreferences("Is_Push_Msg", 0).getBoolean("Is_Push_Notify_Value", false));

		// A later launch asks nothing and, not logged in yet, opens Login again.
		Robolectric.buildActivity(Splash_main.class).setup();
		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
		// The later launch shows no dialog because the answer from the first launch is stored.
		assertTrue(shownDialog() == null);
	}

	@Test
	public void loginRecordsTheCustomerAndOpensSplash() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Pressing the button is enough to start Splash; no field is filled in.
		login.findViewById(R.id.btn_login).performClick();

		assertEquals(Splash.class.getName(), waitForStart().getComponent().getClassName());
		assertTrue(login.isFinishing());
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		assertTrue(dba.check_login());
		// The first column of the login row holds the customer id, 26, the same customer whose
		// data the other tests use.
		assertEquals("26", dba.row_query("select * from tbl_Login").getString(0));
		dba.close();
		assertTrue(app.getSharedPreferences("Is_Login", 0).getBoolean("Is_Login_Value", false));

		// Once logged in, a later launch goes on to Splash.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstTime2", false)
				.putBoolean("db_Up", false).commit();
		// Both flags false, together with the login row written above, make Splash_main go on to
		// Splash instead of Login.
		Robolectric.buildActivity(Splash_main.class).setup();
		assertEquals(Splash.class.getName(), waitForStart().getComponent().getClassName());
	}

	@Test
	public void noInternetAtTheFirstRunOffersTryAgain() throws Exception {
		// Global data is stored, but offline() is called before Splash starts, so the first-run
		// download cannot run.
		syncGlobal();
		offline();
		Robolectric.buildActivity(Splash.class).setup();

		AlertDialog d = waitForAlert("No Internet Available!");
		assertEquals("Please check your internet connection.", shadowOf(d).getMessage());
		// Later is the negative button, so the positive button pressed next is the one that tries
		// again.
		assertEquals("Later", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Trying again leads back to Login and leaves isFirstTime written as true, since the
		// default read here is false.
		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstTime", false));
	}

	@Test
	public void firstRunDownloadsEverythingAndOpensTheModuleTabs() throws Exception {
		// A login row for customer 26 is written directly, so Splash starts as if Login had
		// already run.
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		dba.insertLogin("26");
		dba.close();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The progress dialog is taken right after setup, while the download is still running.
		Dialog progress = shownDialog();
		assertNotNull(progress.findViewById(R.id.progressBar1));

		Intent main = waitForStart();
		assertEquals(AppMainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Splash", main.getStringExtra("Resume_Mode"));
		assertEquals("", main.getStringExtra("ModuleName"));
		assertTrue(splash.isFinishing());
		// The dialog object can still be read after Splash finishes; its bar past 30 shows that
		// progress moved during the download.
		assertTrue(((ProgressBar) progress.findViewById(R.id.progressBar1)).getProgress() > 30);
		// the image zip is unpacked, and every module's data is stored
		assertTrue(new File(APP_DIR + "app_my_sub_dir/images/module/1/icon.png").isFile());
		dba.open();
		// getModules for "2" gives 16 rows and getCms for "2" and "0" gives 2, the amounts
		// customer 26's data holds.
		assertEquals(16, dba.getModules("2").getCount());
		assertEquals(2, dba.getCms("2", "0").getCount());
		dba.close();

		AppMainTabActivity tabs = openTabs("", "", "Splash");
		dba.open();
		// The expected labels are the stored screen names, in Constant.LANGUAGE_ID, of modules 2,
		// 1 and 5, followed by the More string, in tab order.
		List<String> expected = Arrays.asList(dba.getScreenName("2", Constant.LANGUAGE_ID).getString(0),
				dba.getScreenName("1", Constant.LANGUAGE_ID).getString(0),
				dba.getScreenName("5", Constant.LANGUAGE_ID).getString(0), tabs.getString(R.string.more));
		dba.close();
		assertEquals(expected, tabLabels(tabs));
		// Each of the first three tabs must list at least two items; the fourth tab, More, is not
		// checked here.
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			assertTrue("tab " + i, items(tabs) >= 2);
		}
	}

	/** The images can't be unpacked: the first run fails, and the next start begins it afresh. */
	@Test
	public void firstRunWhoseImagesFailIsDoneAgainAtTheNextStart() throws Exception {
		// as after the first launch's push question and Login
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstTime2", false)
				.putBoolean("db_Up", false).commit();
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		dba.insertLogin("26");
		dba.close();
		// A plain file named images sits where the image archive is unpacked, so the unpacking
		// fails.
		new File(APP_DIR + "app_my_sub_dir").mkdirs();
		assertTrue(new File(APP_DIR + "app_my_sub_dir/images").createNewFile());

		Robolectric.buildActivity(Splash.class).setup();
		// The unpacking failure is reported with the same alert title a lost connection gives.
		waitForAlert("No Internet Available!");

		// the app is left at the error and started again: the database is rebuilt and Login opens
		Robolectric.buildActivity(Splash_main.class).setup();
		// After the failure, Splash_main sends the user back to Login.
		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstTime", false));
		dba.open();
		// The login row is gone and no modules are stored, so the half-finished first run leaves
		// an empty database, not a partial one.
		assertFalse(dba.check_login());
		assertEquals(0, dba.getModules("2").getCount());
		dba.close();
	}

	/** The later launch's update check: the server changed a CMS page, and Download brings it in. */
	@Test
	public void laterLaunchOffersTheUpdateAndDownloadBringsItIn() throws Exception {
		String newDate = laterLaunchWithChangedCms();
		// The update question is found by its title string, and its message is checked next.
		AlertDialog prompt = waitForAlert(app.getString(R.string.update_new));
		assertEquals(app.getString(R.string.update_new_msg), shadowOf(prompt).getMessage());
		// The positive button, Download, starts the update; the tab screen opens afterwards.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent main = waitForStart();
		assertEquals(AppMainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Splash", main.getStringExtra("Resume_Mode"));
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		// Column 1 of the first CMS row now holds the changed title, and module 4's stored date is
		// the one the helper gave the server.
		assertEquals("Altstadt neu", dba.getCms("2", "0").getString(1));
		assertEquals(newDate, dba.getCustomerModuleDate(customerModuleId("4")).getString(2));
		dba.close();
		// stored: the next check finds nothing new
		assertFalse(new RefreshData(app, "26").add_data());
	}

	@Test
	public void updatePromptLaterOpensTheTabsWithoutDownloading() throws Exception {
		laterLaunchWithChangedCms();
		AlertDialog prompt = waitForAlert(app.getString(R.string.update_new));
		// Later is the negative button; it opens the tabs without downloading.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Intent main = waitForStart();
		assertEquals(AppMainTabActivity.class.getName(), main.getComponent().getClassName());
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		// The old title stays, so add_data still returns true because the server's change was
		// never stored.
		assertEquals("Altstadt", dba.getCms("2", "0").getString(1));
		dba.close();
		assertTrue(new RefreshData(app, "26").add_data());
	}

	/**
	 * Sets up a later launch: global data and CMS pages are stored first, then isFirstTime is
	 * cleared and language 2 is chosen. Next the server's first CMS page gets a new title and
	 * module 4 a newer sync date, and only then is Splash started. The date is returned so callers
	 * can compare the stored one with it.
	 */
	@SuppressWarnings("unchecked")
	private String laterLaunchWithChangedCms() {
		syncGlobal();
		new CmsData(app, "26").add_Cms();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstTime", false)
				.putString("Locale_Lag", "2").commit();

		// The server's customer data is a nested map of lists. The casts follow that shape down to
		// the first page's first detail entry, whose title is changed in place.
		Map<String, Object> contents = (Map<String, Object>) server.customer("26").get("contents");
		Map<String, Object> page = (Map<String, Object>) ((List<Object>) contents.get("cms")).get(0);
		List<Object> details = (List<Object>) page.get("tbl_module_cms_detail");
		((Map<String, Object>) details.get(0)).put("title", "Altstadt neu");
		String newDate = "2030-01-01 10:00:00";
		// Module 4's sync date is moved forward together with the title, and the download test
		// checks that this date is stored.
		server.setModuleSyncDate("26", "4", newDate);

		Robolectric.buildActivity(Splash.class).setup();
		return newDate;
	}

	@Test
	public void afterBootTheBadgeServiceShowsTheUnreadCountOnTheWidget() throws Exception {
		// The receiver is called directly with the boot action and must start the badge service.
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BroadcastServiceberncity.class.getName(), service.getComponent().getClassName());
		// The receiver is also registered for the boot action, so a real boot reaches it as well.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).size() > 0);

		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// A widget of the provider is created with the notify layout, so the service has a widget
		// to update.
		int id = shadowOf(widgets).createWidget(SampleWidgetProvider_berncity.class, R.layout.icon_notify3);
		// An unread count of 3 is stored under the preference the test expects the service to
		// read.
		app.getSharedPreferences("Push_Msg_Notify", 0).edit().putInt("Push_Notify_Value", 3).commit();
		// The service is built from the intent the receiver started and given one start command;
		// the long idle gives its update time to reach the widget view.
		Robolectric.buildService(BroadcastServiceberncity.class, service).create().startCommand(0, 1);
		idle(1500);

		View widget = shadowOf(widgets).getViewFor(id);
		TextView count = (TextView) widget.findViewById(R.id.txt_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());
		// the system's routine update reaches a new provider, which keeps the stored count
		new SampleWidgetProvider_berncity().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		count = (TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.txt_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());
		// A tap on the widget's main view starts Splash_main, the app's first screen.
		widget.findViewById(R.id.main_widget).performClick();
		idle(100);
		assertEquals(Splash_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
