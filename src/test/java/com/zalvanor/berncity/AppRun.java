/*
 * Base for the start tests: before each test it resets the app's static state in Constant, deletes
 * the database and the stored images, starts a ContentServer and reports an active Wi-Fi network,
 * and after each test it stops that server. Subclasses shape customer "26" on the server with
 * publish, store its data on the device with syncGlobal and sync, open the tab screen with tabs or
 * openTabs, and then inspect it through shown, items, tapRow and stack. The wait helpers alternate
 * a 100 ms idle of the main looper, which runs posted work and moves the fake clock, with short
 * real sleeps so the app's own threads can finish, and they give up after a real-time deadline.
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.CmsData;
import com.zalvanor.parsing.CmsData1;
import com.zalvanor.parsing.CmsData2;
import com.zalvanor.parsing.ContactData;
import com.zalvanor.parsing.DocumentData;
import com.zalvanor.parsing.EventsData;
import com.zalvanor.parsing.GlobalSyncData;
import com.zalvanor.parsing.HomeWallpaperData;
import com.zalvanor.parsing.ImageGalleryData;
import com.zalvanor.parsing.ImageGalleryData1;
import com.zalvanor.parsing.MusicData;
import com.zalvanor.parsing.ParkingData;
import com.zalvanor.parsing.PushMessageData;
import com.zalvanor.parsing.SocialMediaData;
import com.zalvanor.parsing.WebsiteData;
import com.zalvanor.parsing.WebsiteData1;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the start tests share: a fresh app (no database, no images, the content server stand-in
 * for customer 26, Wi-Fi), and ways to let the app run: the main looper with the clock moving on,
 * while its worker threads and tasks run for real.
 */
public abstract class AppRun {

	/**
	 * The app's private data directory; freshApp empties the image subdirectory under it so no
	 * picture survives from an earlier test.
	 */
	static final String APP_DIR = "/data/data/com.zalvanor.berncity/";

	/**
	 * Both fields are set again by freshApp before every test.
	 */
	Application app;
	ContentServer server;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The Constant fields are static and outlive a test, so they are reset here; without this
		// the language "2" that the settings test chooses would carry into the next test.
		Constant.CUSTOMER_ID = "26";
		Constant.LANGUAGE_ID = null;
		Constant.PHONE_DENSITY = "";
		// Cleared so that activities left from earlier tests are not counted; MainTabTest asserts
		// this stack is empty after an update restart.
		Constant.activity_stack.clear();
		new DBAdapter(app).Delete();
		Util.deleteFiles(APP_DIR + "app_my_sub_dir/");
		// Started before any screen opens, because the sync helpers and the screens fetch from it.
		server = ContentServer.start();
		// Wi-Fi is the default; a test calls offline or network to change it afterwards.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Replaces the active network with a connected one of the given ConnectivityManager type, e.g.
	 * TYPE_WIFI.
	 */
	void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Leaves no active network at all, so whatever the app asks ConnectivityManager gets null.
	 */
	void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs what is due on the main looper, moving the clock on by the given milliseconds. */
	static void idle(long ms) {
		// Only tasks due within the new time run; anything posted further ahead stays queued for a
		// later idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the app run until it starts an activity. */
	Intent waitForStart() throws InterruptedException {
		// The deadline uses real time because the app's threads run in real time; each round moves
		// the looper 100 ms and then sleeps 20 ms so they can catch up. getNextStartedActivity
		// consumes the intent it returns, so a second call yields the following start.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		// fail throws an AssertionError; the return below is never reached.
		fail("no activity started");
		return null;
	}

	/** Lets the app run until an alert with this title shows. */
	AlertDialog waitForAlert(String title) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			// Only the most recently created alert is checked, so an earlier alert with this title
			// that was followed by another one is not found. String.valueOf turns a missing title
			// into "null", which never matches.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
				return d;
			}
			Thread.sleep(20);
		}
		fail("no alert \"" + title + "\"");
		return null;
	}

	/**
	 * The latest dialog only while it is showing, otherwise null; tests use it to assert that
	 * nothing is left open.
	 */
	static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The server's modules: only these are published, in this order. */
	void publish(String... moduleIds) {
		// Changes the server's customer data in place: every module is first set to "NO", then
		// each listed id becomes "YES" with order_number set to its position counted from 1.
		// Example: publish("3", "4", "16") orders 3 as "1", 4 as "2", 16 as "3" and unpublishes
		// all others. An id the server lacks is ignored; an id listed twice keeps its last
		// position.
		List<?> modules = (List<?>) server.customer("26").get("modules");
		for (int i = 0; i < modules.size(); i++) {
			Map<String, Object> m = module(modules.get(i));
			m.put("is_publish", "NO");
			for (int k = 0; k < moduleIds.length; k++) {
				if (moduleIds[k].equals(m.get("module_id"))) {
					m.put("is_publish", "YES");
					m.put("order_number", String.valueOf(k + 1));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> module(Object entry) {
		return (Map<String, Object>) ((Map<String, Object>) entry).get("tbl_customer_module");
	}

	/** The customer_module_id of a module of customer 26. */
	String customerModuleId(String moduleId) {
		// A linear search through the same list publish changes; an unknown id throws
		// IllegalArgumentException carrying that id.
		List<?> modules = (List<?>) server.customer("26").get("modules");
		for (int i = 0; i < modules.size(); i++) {
			if (moduleId.equals(module(modules.get(i)).get("module_id"))) {
				return (String) module(modules.get(i)).get("customer_module_id");
			}
		}
		throw new IllegalArgumentException(moduleId);
	}

	/** The app-level data, as the first run stores it. */
	void syncGlobal() {
		// The global data is stored first, then a login for customer "26" is recorded, so the
		// database counts as logged in.
		new GlobalSyncData(app, "26").add_global_sync();
		DBAdapter dba = new DBAdapter(app);
		dba.open();
		dba.insertLogin("26");
		dba.close();
	}

	/** The content of these modules, as the first run stores it. */
	void sync(String... moduleIds) {
		// Each id runs one parsing class, in argument order. Ids outside "1" to "15", such as
		// "16", store nothing, which is why tests publish "16" without syncing it.
		for (int i = 0; i < moduleIds.length; i++) {
			String m = moduleIds[i];
			if (m.equals("1")) new ContactData(app, "26").add_contact_synch();
			else if (m.equals("2")) new HomeWallpaperData(app, "26").add_homewallpaper();
			else if (m.equals("3")) new PushMessageData(app, "26").add_Push_Message();
			else if (m.equals("4")) new CmsData(app, "26").add_Cms();
			else if (m.equals("5")) new EventsData(app, "26").add_Events();
			else if (m.equals("6")) new DocumentData(app, "26").add_Document();
			else if (m.equals("7")) new ImageGalleryData(app, "26").add_ImageGallery();
			else if (m.equals("8")) new WebsiteData(app, "26").add_Website();
			else if (m.equals("9")) new SocialMediaData(app, "26").add_SocialMedia();
			else if (m.equals("10")) new CmsData1(app, "26").add_Cms1();
			else if (m.equals("11")) new CmsData2(app, "26").add_Cms2();
			else if (m.equals("12")) new ImageGalleryData1(app, "26").add_ImageGallery();
			else if (m.equals("13")) new MusicData(app, "26").add_Music();
			else if (m.equals("14")) new WebsiteData1(app, "26").add_Website();
			else if (m.equals("15")) new ParkingData(app, "26").add_ParkingData();
		}
	}

	/** A tab's fragment history. */
	@SuppressWarnings("unchecked")
	static Stack<Fragment> stack(AppMainTabActivity a, String tag) throws Exception {
		// Reads the private mStacks map by reflection, so renaming that field makes this throw
		// NoSuchFieldException; an unknown tag returns null.
		Field f = AppMainTabActivity.class.getDeclaredField("mStacks");
		f.setAccessible(true);
		return ((HashMap<String, Stack<Fragment>>) f.get(a)).get(tag);
	}

	/** The main tab screen as Splash opens it. */
	AppMainTabActivity openTabs(String moduleName, String moduleId, String resumeMode) {
		// The extra idle lets the work the activity posts while starting run before the test looks
		// at it.
		AppMainTabActivity a = tabs(moduleName, moduleId, resumeMode).get();
		idle(100);
		return a;
	}

	/** The main tab screen as Splash opens it, with its controller to pause and resume it. */
	ActivityController<AppMainTabActivity> tabs(String moduleName, String moduleId, String resumeMode) {
		// The three extras carry the keys ModuleName, ModuleId and Resume_Mode; setup() drives the
		// activity through create, start and resume to visible.
		Intent i = new Intent(app, AppMainTabActivity.class);
		Bundle b = new Bundle();
		b.putString("ModuleName", moduleName);
		b.putString("ModuleId", moduleId);
		b.putString("Resume_Mode", resumeMode);
		i.putExtras(b);
		return Robolectric.buildActivity(AppMainTabActivity.class, i).setup();
	}

	static TabHost tabHost(AppMainTabActivity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	static List<String> tabLabels(AppMainTabActivity a) {
		List<String> labels = new ArrayList<String>();
		TabHost host = tabHost(a);
		// Labels are read from each indicator's R.id.title text view, in the order of the tab
		// widget's children.
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
			labels.add(((TextView) host.getTabWidget().getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return labels;
	}

	/** The fragment the tab screen shows. */
	static Fragment shown(AppMainTabActivity a) {
		// Idling first lets pending fragment transactions commit before the content container is
		// looked up.
		idle(100);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertNotNull(f);
		return f;
	}

	/** The rows of the first list or the pages of the first pager in the shown screen. */
	static int items(AppMainTabActivity a) {
		View v = shown(a).getView();
		assertNotNull(v);
		return items(v);
	}

	/**
	 * Depth-first in child order: the first AdapterView or ViewPager that has an adapter decides,
	 * and a list with zero rows returns 0 and still stops the search. -1 means none was found; an
	 * AdapterView without an adapter is searched like any other ViewGroup.
	 */
	static int items(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			return ((AdapterView<?>) v).getAdapter().getCount();
		}
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			return ((ViewPager) v).getAdapter().getCount();
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				int n = items(g.getChildAt(i));
				if (n >= 0) {
					return n;
				}
			}
		}
		return -1;
	}

	/** Taps row pos of the first list in the shown screen. */
	static void tapRow(AppMainTabActivity a, int pos) {
		// The row view is made by the adapter with no convertView and the position is also passed
		// as the id. With no list on screen firstList returns null and this throws a
		// NullPointerException.
		AdapterView<?> list = firstList(shown(a).getView());
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle(100);
	}

	static AdapterView<?> firstList(View v) {
		// Unlike items, the first AdapterView is returned whether or not it has an adapter.
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AdapterView<?> l = firstList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
