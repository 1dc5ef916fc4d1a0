/*
 * Runs the app headless under Robolectric in a single JUnit test. The test keeps its own stack of
 * activity controllers and settles the app after each step. start clears the app's data, sets the
 * network, starts a local content server and launches the manifest's launcher activity. It then
 * repeats show, press and follow for each configured step. follow advances the main looper, starts
 * the activities the app asks for and destroys finished ones. It returns once the text fingerprint
 * built by state stays unchanged long enough. The screen reported at the end comes from top() and
 * dialog(), which show, press and picture all share.
 */
package com.zalvanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's start command: mvn -B test -Dtest=StartApp
 *
 * Host part only. It starts the content server stand-in, installs the app afresh (its folder
 * /data/data/<package> is cleared), starts the launcher activity named in the manifest in
 * Robolectric as a phone would, and follows it: the main looper runs with the clock moving on,
 * the activities the app starts are started, finished ones are closed, until the screen stays the
 * same. It then prints what the screen holds (the activity, a dialog's title, message and
 * buttons, the visible texts) and draws it into a PNG.
 *
 * It presses nothing by itself. System properties:
 *   start.press   texts to press one after another, separated by ';' (a dialog's button, a tab, a
 *                 list row, a button); "@back" presses the back key. Example: -Dstart.press="Allow;Login"
 *   start.network wifi (default), mobile (a slow EDGE link), none
 *   start.png     the picture's file (default target/start-screen.png)
 *   start.quiet   milliseconds the screen must stay the same (default 4000)
 *   start.seconds longest wait for one step (default 120)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The activity stack, with the top screen last. startActivity pushes onto it, closeFinished
	 * removes from it, and top() reads its last entry.
	 */
	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
	private Application app;

	@Test
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// Starts like a fresh install, so no data left by an earlier run can change the path the
		// app takes.
		deleteAll(new File("/data/data/" + pkg));
		// Set before launch so that the first connectivity check the app makes already sees the
		// chosen kind. Any value other than "none" or "mobile" counts as wifi.
		setNetwork(System.getProperty("start.network", "wifi"));

		// The server is stopped in the finally block even when a step throws.
		ContentServer server = ContentServer.start();
		try {
			System.out.println("content server stand-in on 127.0.0.1:" + server.port());
			Intent launch = launcherIntent(pkg);
			System.out.println("launcher: " + launch.getComponent().getClassName());
			startActivity(launch);
			follow();

			String press = System.getProperty("start.press", "");
			if (press.length() > 0) {
				// Example: with "Allow; Login", "Allow" is pressed and the app settles, then
				// "Login" is pressed. trim drops the space before "Login".
				String[] steps = press.split(";");
				for (int i = 0; i < steps.length; i++) {
					show();
					press(steps[i].trim());
					follow();
				}
			}
			show();
			picture(new File(System.getProperty("start.png", "target/start-screen.png")));
		} finally {
			server.stop();
		}
	}

	/** The activity of the manifest's MAIN / LAUNCHER filter. */
	private Intent launcherIntent(String pkg) {
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(pkg);
		// If several activities match the filter, the first one returned is used.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		main.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
		// The flags only describe the launch. This class builds the activity itself and does not
		// act on them.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return main;
	}

	private void setNetwork(String kind) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (kind.equals("none")) {
			// A null active network makes the app find no connection at all.
			shadowOf(cm).setActiveNetworkInfo(null);
		} else if (kind.equals("mobile")) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 2, true, NetworkInfo.State.CONNECTED));
		} else {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
		System.out.println("network: " + kind);
	}

	private void startActivity(Intent intent) throws ClassNotFoundException {
		ComponentName c = intent.getComponent();
		// An implicit intent, or one for another package such as a browser, is only logged, and
		// the current screen stays on top.
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			System.out.println("-> leaves the app: " + intent);
			return;
		}
		// Throws if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		Activity top = top();
		// The covered screen is paused and stopped as on a device. A finishing one is left alone,
		// because closeFinished destroys it.
		if (top != null && !top.isFinishing()) {
			controllerOf(top).pause().stop();
		}
		System.out.println("-> starts " + c.getShortClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		running.add(controller);
		// setup takes the new activity through create, start, resume and visible.
		controller.setup();
	}

	/** Runs the app until its screen stays the same for start.quiet milliseconds. */
	private void follow() throws Exception {
		// Long.getLong returns the default when the property is missing or not a number.
		long quiet = Long.getLong("start.quiet", 4000);
		// Both limits are measured in wall-clock time. Each pass moves the app's clock 100 ms, so
		// a pass that takes 25 ms turns 4000 ms of quiet into 160 passes, or 16 s of app time.
		long deadline = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 120);
		String last = null;
		long lastChange = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			// Advancing the paused main looper runs any task whose time has come, so delayed posts
			// such as a splash timer do fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			// Every start request made during this pass is handled now. Requests those activities
			// make in turn are picked up on the next pass.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				startActivity(next);
			}
			Intent service;
			// Services are only drained and logged. None of them runs.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				System.out.println("-> starts service " + service.getComponent());
			}
			// Finished activities are closed before the fingerprint is taken, so a screen that is
			// going away never counts as the top.
			closeFinished();
			String now = state();
			// last starts out null, so the first pass always counts as a change and restarts the
			// quiet timer.
			if (!now.equals(last)) {
				last = now;
				lastChange = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastChange > quiet) {
				return;
			}
			Thread.sleep(20);
		}
		// At the deadline the method returns without failing, so the remaining steps and the
		// picture still run.
		System.out.println("(still changing after start.seconds)");
	}

	private void closeFinished() {
		// Walks backwards, so remove(i) never shifts an entry that is still to be visited.
		for (int i = running.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = running.get(i);
			if (c.get().isFinishing()) {
				System.out.println("-> finishes " + c.get().getClass().getSimpleName());
				running.remove(i);
				c.pause().stop().destroy();
				Activity top = top();
				// The new top is resumed only when the removed entry was the top. With [A, B] and
				// B finishing, i is 1 and the size drops to 1, so A resumes. If A finishes under
				// B, i is 0 and B is left as it is.
				if (i == running.size() && top != null) {
					// This undoes the pause and stop that startActivity applied when the now-top
					// screen was covered.
					controllerOf(top).start().resume().visible();
				}
			}
		}
	}

	private Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (int i = 0; i < running.size(); i++) {
			if (running.get(i).get() == a) {
				return running.get(i);
			}
		}
		throw new IllegalStateException();
	}

	private Dialog dialog() {
		// Only the most recently created dialog is considered. An older one still showing beneath
		// a dismissed newer one goes unseen.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * The fingerprint holds the top class and visible texts only. A change that alters no text,
	 * such as a new image, does not restart the quiet timer.
	 */
	private String state() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		sb.append(top == null ? "-" : top.getClass().getName());
		Dialog d = dialog();
		if (d != null) {
			sb.append(" dialog ").append(texts(d.getWindow().getDecorView()));
		}
		if (top != null) {
			sb.append(" ").append(texts(top.getWindow().getDecorView()));
		}
		return sb.toString();
	}

	private void show() {
		Activity top = top();
		System.out.println();
		System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
		if (top != null) {
			System.out.println("   texts: " + join(texts(top.getWindow().getDecorView())));
		}
		Dialog d = dialog();
		if (d instanceof AlertDialog) {
			AlertDialog a = (AlertDialog) d;
			System.out.println("== dialog: " + d.getClass().getSimpleName());
			System.out.println("   title: " + shadowOf(a).getTitle());
			System.out.println("   message: " + shadowOf(a).getMessage());
			StringBuilder b = new StringBuilder();
			// Buttons are listed in positive, neutral, negative order, whatever their order on
			// screen.
			int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
			for (int i = 0; i < which.length; i++) {
				Button button = a.getButton(which[i]);
				// Buttons that are hidden or have no text are left out.
				if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
					b.append("[").append(button.getText()).append("] ");
				}
			}
			System.out.println("   buttons: " + b.toString().trim());
			System.out.println("   texts: " + join(texts(d.getWindow().getDecorView())));
		} else if (d != null) {
			System.out.println("== dialog: " + d.getClass().getSimpleName());
			System.out.println("   texts: " + join(texts(d.getWindow().getDecorView())));
		}
		System.out.println();
	}

	/** The texts of the shown TextViews under root, buttons in brackets. */
	private List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private void collect(View v, List<String> out) {
		// Returning here skips the view's whole subtree, whether it is INVISIBLE or GONE.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				// A Button is a TextView, so it is picked up here and marked with brackets.
				// Newlines are replaced so that each text stays on one line.
				String s = t.toString().trim().replace('\n', ' ');
				out.add(v instanceof Button ? "[" + s + "]" : s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static String join(List<String> texts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texts.size(); i++) {
			if (i > 0) {
				sb.append(" | ");
			}
			sb.append(texts.get(i));
		}
		return sb.toString();
	}

	private void press(String what) {
		System.out.println("press: " + what);
		Activity top = top();
		// The back key goes straight to the top activity, even while a dialog is showing.
		if (what.equals("@back")) {
			top.onBackPressed();
			return;
		}
		// The dialog is searched first because it covers the activity. When both show the same
		// text, the dialog's view is pressed.
		Dialog d = dialog();
		View found = null;
		if (d != null) {
			found = find(d.getWindow().getDecorView(), what);
		}
		if (found == null && top != null) {
			found = find(top.getWindow().getDecorView(), what);
		}
		if (found == null) {
			System.out.println("   nothing shown reads \"" + what + "\"");
			return;
		}
		View child = found;
		ViewParent p = found.getParent();
		// The search climbs the ancestors while child remains the direct child of the current
		// parent. This way a list row is found and clicked through the list's item listener rather
		// than the row's own listener.
		while (p instanceof View) {
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			child = (View) p;
			p = p.getParent();
		}
		View c = found;
		// Outside a list, the closest clickable ancestor receives the click. If none is clickable,
		// the outermost view is clicked.
		while (!c.isClickable() && c.getParent() instanceof View) {
			c = (View) c.getParent();
		}
		c.performClick();
	}

	private View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matching ignores case and surrounding spaces, and the first match in depth-first order
		// wins. For example, "login" matches a view reading "Login ".
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Draws the activity's window and, dimmed behind it, a showing dialog's window. */
	private void picture(File file) throws Exception {
		Activity top = top();
		if (top == null) {
			return;
		}
		View screen = top.getWindow().getDecorView();
		int w = screen.getWidth();
		int h = screen.getHeight();
		// A width or height of 0 means the window has never been laid out, so it gets the full
		// display size.
		if (w == 0 || h == 0) {
			w = app.getResources().getDisplayMetrics().widthPixels;
			h = app.getResources().getDisplayMetrics().heightPixels;
			layout(screen, w, h, true);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		endAnimations(screen);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			canvas.drawColor(0x99000000);
			View dv = d.getWindow().getDecorView();
			if (dv.getWidth() == 0 || dv.getHeight() == 0) {
				// The dialog is given 90% of the width and up to the full height. At 1080 pixels
				// wide it is laid out at 972 and its own height.
				layout(dv, w * 9 / 10, h, false);
			}
			canvas.save();
			// Centres the dialog. A 972-wide dialog on 1080 pixels is shifted (1080 - 972) / 2 =
			// 54 pixels.
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		// getAbsoluteFile ensures that a bare file name still has a parent directory to create.
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("picture: " + file.getAbsolutePath());
	}

	/**
	 * With no real frames, a screen that slid away stays among its parent's disappearing children
	 * and would be drawn over the new one: end the animations and drop those children.
	 */
	private static void endAnimations(View v) throws Exception {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Reads a private field of ViewGroup by reflection. If the field does not exist, this
			// throws and no picture is written.
			java.lang.reflect.Field f = ViewGroup.class.getDeclaredField("mDisappearingChildren");
			f.setAccessible(true);
			List<?> gone = (List<?>) f.get(g);
			if (gone != null) {
				gone.clear();
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				endAnimations(g.getChildAt(i));
			}
		}
	}

	/**
	 * exact fixes both sizes. Otherwise the height is only an upper limit, so a dialog takes the
	 * height of its own content.
	 */
	private static void layout(View v, int w, int h, boolean exact) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/**
	 * Children are deleted first because File.delete fails on a directory that is not empty.
	 * listFiles returns null for a plain or missing file, and a failed delete is ignored.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteAll(children[i]);
			}
		}
		f.delete();
	}
}
