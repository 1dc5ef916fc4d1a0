/*
 * Inflates every layout in R.layout inside a support FragmentActivity and checks what the screens
 * rely on: each layout builds, popup and toast_custom appear only as roots of their own layouts,
 * the views whose background the code changes have one, and the font and css assets the screens
 * load are present and not empty. Failures from all layouts are gathered into one assertion so a
 * single run lists every broken layout.
 */
package com.zalvanor.berncity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The layouts as the screens inflate them: each one builds, and the rules the code's lookups rest
 * on hold (a view whose background the code changes has one; popup and toast_custom are only the
 * roots of their own layouts, because the code inflates into whatever view it finds by that id).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * Replaced before each layout in everyLayoutInflates.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() {
		// A support FragmentActivity, as the screens are: it takes the layouts' <fragment> tags.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private View inflate(int layout) {
		// Given a parent so the root's layout parameters are resolved, but not attached to it;
		// every call returns a new tree.
		return LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		StringBuilder failed = new StringBuilder();
		// R.layout holds public static int fields, so getInt(null) reads each id without an
		// instance.
		for (Field f : R.layout.class.getFields()) {
			try {
				// Each in an activity of its own, as a screen has it: the map layouts share the
				// map fragment's id.
				setUp();
				View root = inflate(f.getInt(null));
				// These two carry the ids as their own root, so they are inflated to prove they
				// build but skipped by the id checks.
				if (f.getName().equals("popup_layout") || f.getName().equals("custom_toast")) {
					continue;
				}
				if (root.findViewById(R.id.popup) != null) {
					failed.append(f.getName()).append(": holds @id/popup\n");
				}
				if (root.findViewById(R.id.toast_custom) != null) {
					failed.append(f.getName()).append(": holds @id/toast_custom\n");
				}
			} catch (Exception e) {
				// Walks to the innermost cause so the report names the underlying error rather
				// than the exception wrapping it.
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failed.append(f.getName()).append(": ").append(cause).append('\n');
			}
		}
		assertEquals("", failed.toString());
	}

	@Test
	public void assetsTheScreensOpenAreThere() throws Exception {
		// Balance and PushInfoActivity load these fonts by name; the HTML pages link the css.
		assertNotNull(Typeface.createFromAsset(activity.getAssets(), "Trebuchet MS.ttf"));
		assertNotNull(Typeface.createFromAsset(activity.getAssets(), "Helvetica neue.ttf"));
		String[] css = { "css/tables.css", "css/awesome.css", "css/default.css" };
		for (String name : css) {
			InputStream in = activity.getAssets().open(name);
			// Reading one byte proves the file is not empty; -1 would mean end of stream at once.
			assertTrue(name, in.read() != -1);
			in.close();
		}
	}

	@Test
	public void popupAndToastAreRootsOfTheirOwnLayouts() {
		View popup = inflate(R.layout.popup_layout);
		assertEquals(R.id.popup, popup.getId());
		assertTrue(popup instanceof LinearLayout);
		assertNotNull(popup.getBackground());

		View toast = inflate(R.layout.custom_toast);
		assertEquals(R.id.toast_custom, toast.getId());
		assertTrue(toast instanceof ViewGroup);
	}

	@Test
	public void viewsWhoseBackgroundTheCodeChangesHaveOne() {
		// The tab indicator's root must have a background of its own.
		assertNotNull(inflate(R.layout.tab_indicator).getBackground());
		int[] search = { R.layout.contact, R.layout.contactcategory, R.layout.contactcategory2 };
		for (int layout : search) {
			assertNotNull(inflate(layout).findViewById(R.id.button_search).getBackground());
		}
		assertNotNull(inflate(R.layout.row_contact_category).findViewById(R.id.iv_count).getBackground());
		View events = inflate(R.layout.events_details_new);
		View push = inflate(R.layout.push_new);
		// Ids present in both detail layouts, checked in each of them.
		int[] boxes = { R.id.tbl_date, R.id.tbl_description, R.id.tr_txt_notes, R.id.tbl_cnt };
		for (int id : boxes) {
			assertNotNull(events.findViewById(id).getBackground());
			assertNotNull(push.findViewById(id).getBackground());
		}
		assertNotNull(events.findViewById(R.id.tr_txt_info).getBackground());
		assertNotNull(push.findViewById(R.id.tr_txt_navigation).getBackground());
		// The push details' row listeners look the text up inside the tapped row.
		assertNotNull(push.findViewById(R.id.tr_txt_email).findViewById(R.id.txt_email));
		assertNotNull(push.findViewById(R.id.tr_txt_code).findViewById(R.id.txt_code));
		// Hidden until there is a push count.
		assertEquals(View.GONE, inflate(R.layout.tab_indicator).findViewById(R.id.icon_notify_layout).getVisibility());
	}
}
