/*
 * Tests the app's list adapters the way their screens use them, inside a bare Robolectric activity
 * with a ListView as the parent. adapters(n) builds one adapter of each kind from n-row lists made
 * by l. Each test then binds rows through getView and compares the result with expectations
 * collected into a list. That list is asserted equal to "[]", so a failure message names every
 * adapter that went wrong. setUp resets static settings and the database before every test and
 * creates an image file on disk. The last test drives the static media player through a tap while
 * a track is still preparing.
 */
package com.zalvanor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The list adapters as their screens build them, rows bound through getView as a ListView binds
 * them (a row scrolled away comes back as convertView), and the music player's pause toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	/**
	 * A plain Activity created anew for each test; it is the context of every adapter.
	 */
	Activity a;
	/**
	 * The ListView passed to getView, as the screens' own ListViews would be.
	 */
	ListView parent;

	@Before
	public void setUp() throws Exception {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(a);
		// Set anew before every test, because static fields keep whatever an earlier test left in
		// them.
		Constant.INVERT_MORE = "0";
		Constant.LANGUAGE_ID = "1";
		new DBAdapter(a).Delete();
		// a downloaded image, as the event categories look for one on disk
		new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/").mkdirs();
		// The file is empty; only its presence on disk matters.
		new FileOutputStream("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/a.png").close();
	}

	/**
	 * Returns [first] when n is 1 and [first, second] when n is larger. For example, l(1, "A1",
	 * "B1") gives [A1].
	 */
	static <T> ArrayList<T> l(int n, T first, T second) {
		ArrayList<T> list = new ArrayList<T>();
		list.add(first);
		if (n > 1) {
			list.add(second);
		}
		return list;
	}

	/**
	 * Every list adapter of the package with n rows (1 or 2) titled "A" + n and "B" + n, in the
	 * argument kinds its screen passes. Row 0 has the optional part (thumbnail, city, location,
	 * date...), row 1 has not; for the music tracks it is the other way round.
	 */
	Map<String, BaseAdapter> adapters(int n) {
		// With n = 2 the titles are [A2, B2] and the icons are [a.png, ""], so row 1 has no
		// thumbnail.
		ArrayList<String> t = l(n, "A" + n, "B" + n), id = l(n, "1", "2"), icon = l(n, "a.png", "");
		Map<String, BaseAdapter> m = new LinkedHashMap<String, BaseAdapter>();
		m.put("ListAdapter", new ListAdapter(a, t, id, icon, l(n, "Town", ""), l(n, "", ""),
				l(n, true, false), l(n, false, false)));
		m.put("ListAdapterCategory", new ListAdapterCategory(a, t, id, icon, l(n, 2, 0)));
		m.put("ListAdapterCms", new ListAdapterCms(a, t, id, icon));
		m.put("ListAdapterCms1", new ListAdapterCms1(a, t, id, icon));
		m.put("ListAdapterCms2", new ListAdapterCms2(a, t, id, icon));
		m.put("ListAdapterDocument", new ListAdapterDocument(a, t, id, l(n, false, true), icon));
		m.put("ListAdapterEvents", new ListAdapterEvents(a, t, id, icon));
		m.put("ListAdapterImageGallery", new ListAdapterImageGallery(a, t, id, icon));
		m.put("ListAdapterMore", new ListAdapterMore(a, t, l(n, "Settings", ""), id, l(n, false, false)));
		m.put("ListAdapterMusic2", new ListAdapterMusic2(a, t, l(n, "", "Album"), l(n, "", "Artist"), icon,
				l(n, "http://store/1", "http://store/2"), l(n, "http://soundcloud/1", "http://soundcloud/2"),
				true, "tab"));
		m.put("ListAdapterMusicCategory", new ListAdapterMusicCategory(a, t, id, icon));
		m.put("ListAdapterPush", new ListAdapterPush(a, t, id, l(n, "Text", "Text"), l(n, "25", ""),
				l(n, "Feb", ""), l(n, "News", "News"), l(n, "FF0000", "FF0000")));
		m.put("ListAdapterSettings", new ListAdapterSettings(a, t,
				(TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)));
		m.put("ListAdapterSocialMedia", new ListAdapterSocialMedia(a, t, id, icon));
		m.put("ListAdapterWebsite", new ListAdapterWebsite(a, t, id, icon));
		m.put("ListAdapterWebsite1", new ListAdapterWebsite1(a, t, id, icon));
		m.put("ListContactAdapterCategory", new ListContactAdapterCategory(a, t, id, icon, l(n, 2, 0),
				l(n, true, false)));
		m.put("ListContactAdapterCategory2", new ListContactAdapterCategory2(a, t, id, icon, l(n, 2, 0),
				l(n, true, false)));
		m.put("ListEventsAdapterCategory", new ListEventsAdapterCategory(a, t, id, icon));
		// row 0 runs over two days ("till"), row 1 within one
		m.put("ListEventsNewAdapter", new ListEventsNewAdapter(a, t, id, icon, l(n, "25", "26"),
				l(n, "Feb", "Feb"), l(n, "Hall", "none"), l(n, "2030-02-25 10:00:00", "2030-02-26 10:00:00"),
				l(n, "2030-02-27 12:00:00", "2030-02-26 12:00:00"), id));
		return m;
	}

	/**
	 * Collects the texts in depth-first order, including views that are hidden. A Button is a
	 * TextView, so its text is included.
	 */
	static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void aSecondListOfTheSameKindLeavesTheFirstListsRows() {
		// The two-row adapters are built first and one-row adapters of each kind second. A first
		// adapter that then counts one row, or whose row 1 lacks "B2", shares its rows with later
		// instances of its class.
		Map<String, BaseAdapter> first = adapters(2);
		adapters(1);
		List<String> mixed = new ArrayList<String>();
		for (Map.Entry<String, BaseAdapter> e : first.entrySet()) {
			BaseAdapter adapter = e.getValue();
			if (adapter.getCount() != 2 || !texts(adapter.getView(1, null, parent)).contains("B2")) {
				mixed.add(e.getKey());
			}
		}
		assertEquals("[]", mixed.toString());
	}

	@Test
	public void aRecycledRowShowsOnlyWhatItsNewRowHas() {
		// the views row 1 must show as it has them: id, visibility
		Map<String, int[]> parts = new LinkedHashMap<String, int[]>();
		int[] thumb = { R.id.iv_thumb_cms, View.GONE }, thumb2 = { R.id.iv_thumb_cms2, View.GONE };
		parts.put("ListAdapter", new int[] { R.id.txt_ttlcontact_row2, View.GONE });
		parts.put("ListAdapterCategory", thumb);
		parts.put("ListAdapterCms", thumb);
		parts.put("ListAdapterCms1", thumb);
		parts.put("ListAdapterCms2", thumb);
		parts.put("ListAdapterDocument", new int[] { R.id.iv_thumb_cms, View.GONE, R.id.contact_count, View.VISIBLE });
		parts.put("ListAdapterEvents", thumb);
		parts.put("ListAdapterImageGallery", thumb2);
		parts.put("ListAdapterMore", new int[0]);
		parts.put("ListAdapterMusic2", new int[] { R.id.txt_ttl_album, View.VISIBLE, R.id.txt_artist, View.VISIBLE });
		parts.put("ListAdapterMusicCategory", thumb2);
		parts.put("ListAdapterPush", new int[] { R.id.main_layout, View.GONE });
		parts.put("ListAdapterSettings", new int[0]);
		parts.put("ListAdapterSocialMedia", new int[] { R.id.iv_icon_social, View.GONE });
		parts.put("ListAdapterWebsite", thumb);
		parts.put("ListAdapterWebsite1", thumb);
		parts.put("ListContactAdapterCategory", thumb);
		parts.put("ListContactAdapterCategory2", thumb);
		parts.put("ListEventsAdapterCategory", thumb);
		parts.put("ListEventsNewAdapter", new int[] { R.id.txt_ttl2, View.GONE, R.id.iv_card2, View.GONE,
				R.id.txt_till, View.GONE });

		List<String> stale = new ArrayList<String>();
		Map<String, BaseAdapter> adapters = adapters(2);
		for (Map.Entry<String, BaseAdapter> e : adapters.entrySet()) {
			// Row 0 is bound with its optional parts and then handed back as the convertView of
			// row 1. Any part that row 0 switched on and row 1 does not reset shows up as stale.
			View row = e.getValue().getView(1, e.getValue().getView(0, null, parent), parent);
			int[] p = parts.get(e.getKey());
			// Entries come in pairs of view id and expected visibility. An empty array checks
			// nothing.
			for (int i = 0; i < p.length; i += 2) {
				if (row.findViewById(p[i]).getVisibility() != p[i + 1]) {
					stale.add(e.getKey() + " " + a.getResources().getResourceEntryName(p[i]));
				}
			}
		}
		// the More row after the Settings row: no icon of its own, so none at all
		BaseAdapter more = adapters.get("ListAdapterMore");
		View row = more.getView(1, more.getView(0, null, parent), parent);
		if (((ImageView) row.findViewById(R.id.iv_icon_more)).getDrawable() != null) {
			stale.add("ListAdapterMore iv_icon_more");
		}
		assertEquals("[]", stale.toString());
	}

	@Test
	public void aParkingPlaceWithMoreThanTenTypesShowsTheFirstTen() {
		DBAdapter dba = new DBAdapter(a);
		dba.open();
		for (int i = 1; i <= 11; i++) {
			// Eleven types are mapped to place "7", the place id given to the adapter below. A
			// visible tenth image means the row fills its first ten slots.
			dba.insertParkingMappingType(String.valueOf(i), "7", "t" + i);
		}
		dba.close();
		View row = new ListAdapterParking(a, l(1, "7", ""), l(1, "Garage", ""), l(1, "", ""), l(1, "none", ""))
				.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img10).getVisibility());
	}

	@Test
	public void tappingATrackAgainWhileItLoadsStartsItOnceLoaded() {
		MediaAdapter.initView();
		MediaPlayer player = MediaAdapter.getMediaPlayer();
		// With EMULATE, a call made in a state the player does not allow reports to the error
		// listener instead of throwing, which is why errors collects them.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The track lasts 30000 ms and takes 500 ms of looper time to prepare. The idle of 1000 ms
		// below is long enough to cover that.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://soundcloud/1"),
				new ShadowMediaPlayer.MediaInfo(30000, 500));
		final List<Integer> errors = new ArrayList<Integer>();
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				errors.add(what);
				return true;
			}
		});
		// as the track list does on a tap: start once prepared, then set the track up
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		MediaAdapter.SetupMediaPlayer("http://soundcloud/1", "Morning");
		// the same track tapped again before it has loaded
		MediaAdapter.pauseMediaPlayer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("[]", errors.toString());
		// Playing means the prepared listener started the track after the second tap.
		assertTrue(player.isPlaying());
		// The player is static, so it is released to keep it from carrying over into later tests.
		MediaAdapter.ReleaseMediaPlayer();
	}
}
