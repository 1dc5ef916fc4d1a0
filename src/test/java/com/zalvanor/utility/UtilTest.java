/*
 * Robolectric tests of Util's date comparison, colour getters and image loading from file. The
 * colour getters read the static Constant colour fields, so each test sets those fields first and
 * clearStyle puts them back to null after every test.
 */
package com.zalvanor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@After
	public void clearStyle() {
		// These fields are static and shared by all tests in the JVM, so without this reset a
		// colour set by one test would change the result of the next.
		Constant.FONT_COLOR = null;
		Constant.LIST_BACKGROUND_COLOR = null;
		Constant.TAB_BACKGROUND_COLOR = null;
	}

	// RefreshData offers an update when compareDateTime is true for the stored and server dates
	@Test
	public void compareDateTimeIsTrueOnlyForADifferentDate() {
		assertFalse(Util.compareDateTime("2014-03-01 10:00:00", "2014-03-01 10:00:00"));
		assertTrue(Util.compareDateTime("2014-03-01 10:00:00", "2014-03-02 09:30:00"));
		assertTrue(Util.compareDateTime("2014-03-02 09:30:00", "2014-03-01 10:00:00"));
		// a date that can't be read offers no update
		assertFalse(Util.compareDateTime("2014-03-01 10:00:00", "never"));
	}

	@Test
	public void colourGettersUseTheStoredColourOrTheDefault() {
		Constant.FONT_COLOR = "2C3E50";
		Constant.LIST_BACKGROUND_COLOR = "FF0000";
		// The stored colour is six hex digits without a leading '#', and it is expected back as
		// that RGB with full alpha.
		assertEquals(Color.rgb(0x2C, 0x3E, 0x50), Util.FontColorcode());
		assertEquals(Color.RED, Util.List_back_Colorcode());

		// no colour configured: the database gives "", a fresh start null
		Constant.FONT_COLOR = "";
		Constant.LIST_BACKGROUND_COLOR = null;
		assertEquals(Color.rgb(0x10, 0x10, 0x10), Util.FontColorcode());
		assertEquals(Color.WHITE, Util.List_back_Colorcode());

		// the tab screens leave the indicator untinted when Tab_BackColorcode gives 1
		Constant.TAB_BACKGROUND_COLOR = null;
		assertEquals(1, Util.Tab_BackColorcode());
		Constant.TAB_BACKGROUND_COLOR = "";
		assertEquals(1, Util.Tab_BackColorcode());
		Constant.TAB_BACKGROUND_COLOR = "0000FF";
		assertEquals(Color.BLUE, Util.Tab_BackColorcode());
	}

	// The More tab asks for the icon of a null image name; a missing file gives null too
	@Test
	public void imgBitFromFileIsNullForNoNameOrNoFile() {
		assertNull(Util.ImgBitFromFile(null));
		// A name with no matching file must give null rather than throw.
		assertNull(Util.ImgBitFromFile("no_such_image.png"));
	}
}
