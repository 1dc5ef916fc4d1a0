/*
 * Checks DBAdapter's on-device database file, which ImportDatabase also writes. Each test starts
 * from a deleted file. It then builds the file through the adapter or copies the bundled
 * "database" asset over it, and reads it back through the adapter or by opening DB_FILE directly.
 * The copy tests follow Splash_main's order (open and close an adapter, then copy). They check
 * that rows written before a copy are gone and that a broken copy leaves no file. The remaining
 * tests check the configuration and language getters.
 */
package com.zalvanor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database file the code names, the bundled asset copied over it, login and the language and
 * style rows the tab hosts read first.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseFileTest {

	/**
	 * The tests open this path read-only and check that it exists, so it must be the file
	 * DBAdapter and ImportDatabase write, or the checks look at another file.
	 */
	static final String DB_FILE = "/data/data/com.zalvanor.berncity/databases/database";

	private Context context;

	@Before
	public void freshDatabase() {
		context = RuntimeEnvironment.getApplication();
		// Deleting in setup keeps one test's file and rows out of the next, since the tests assert
		// on file existence and login state.
		new DBAdapter(context).Delete();
	}

	/** Splash_main's copy: the adapter makes the file, then the asset is copied over it. */
	private void copyAssetAsSplashMainDoes() throws Exception {
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		dba.close();
		new ImportDatabase(context.getAssets().open("database")).copyDataBase();
	}

	private static List<String> tableSql(SQLiteDatabase db) {
		List<String> sql = new ArrayList<String>();
		// Keeps only tables named tbl…, so entries such as android_metadata stay out of the
		// comparison.
		Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE type='table' AND name LIKE 'tbl%'", null);
		while (c.moveToNext()) {
			sql.add(c.getString(0));
		}
		c.close();
		// Sorting makes the comparison independent of the order sqlite_master lists the tables in.
		Collections.sort(sql);
		return sql;
	}

	@Test
	public void assetCopiedOverTheAdaptersFileReplacesItsRowsAndHoldsTheSameSchema() throws Exception {
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		// A login written before the copy; the check_login after the copy shows the asset's file
		// replaced this row.
		dba.insertLogin("42");
		dba.close();
		SQLiteDatabase made = SQLiteDatabase.openDatabase(DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
		List<String> adapterSchema = tableSql(made);
		made.close();

		new ImportDatabase(context.getAssets().open("database")).copyDataBase();

		// the copy, before any adapter opens it, holds exactly the tables the adapter creates
		SQLiteDatabase copied = SQLiteDatabase.openDatabase(DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
		// Makes the schema match meaningful: the adapter's file must hold one tbl table per
		// CREATE_TABLES entry before it is compared with the copy.
		assertEquals(DBAdapter.CREATE_TABLES.length, adapterSchema.size());
		assertEquals(adapterSchema, tableSql(copied));
		copied.close();

		dba.open();
		assertFalse(dba.check_login());
		dba.close();
	}

	@Test
	public void deleteRemovesTheFileSoTheAssetIsCopiedAgain() throws Exception {
		copyAssetAsSplashMainDoes();
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		dba.insertLogin("42");
		dba.close();

		// Splash_main's "DB update" path: Delete without open, then copy only when the file is gone
		new DBAdapter(context).Delete();
		File f = new File(DB_FILE);
		assertFalse(f.exists());
		new ImportDatabase(context.getAssets().open("database")).copyDataBase();
		assertTrue(f.exists());

		dba.open();
		assertFalse(dba.check_login());
		dba.insertLogin("7");
		assertTrue(dba.check_login());
		dba.close();
		// ParkingData closes an adapter it never opened; closing twice is harmless as well
		dba.close();
		new DBAdapter(context).close();
	}

	@Test
	public void aCopyThatBreaksOffLeavesNoFileSoTheAdapterMakesItAfresh() throws Exception {
		// Splash_main's copy, with a read error after the first 2 KB of the asset
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		dba.close();
		// Counts the bytes handed out and throws on the first read after 2048. FilterInputStream's
		// read(byte[]) calls this three-argument form, so both kinds of read are counted.
		new ImportDatabase(new FilterInputStream(context.getAssets().open("database")) {
			int read;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (read >= 2048)
					throw new IOException("read error");
				int n = super.read(b, off, len);
				read += n;
				return n;
			}
		}).copyDataBase();

		// no cut-off file is left for the callers' exists() check to keep
		assertFalse(new File(DB_FILE).exists());
		// With the file gone, open builds the schema again, and a login can be stored and found.
		dba.open();
		dba.insertLogin("7");
		assertTrue(dba.check_login());
		dba.close();
	}

	@Test
	public void getConfigrationGivesThe19StyleEntriesInOrderOrNull() {
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		// Null, not an empty array, while no configuration row exists.
		assertNull(dba.getConfigration());
		dba.insertCustomerConfiguration("3", "Arial.ttf", "000000", "14", "2", "2C3E50", "CCCCCC", "FFFFFF",
				"EEEEEE", "DDDDDD", "Verdana.ttf", "111111", "F0F0F0", "16", "Georgia.ttf", "FFFFFF", "18", "1",
				"34495E", "E74C3C", "2014-03-01 10:00:00");
		// Of the 21 values, the first and the date are left out, so config[i] is argument i+2. For
		// example, config[0] is the 2nd value "Arial.ttf" and config[18] the 20th, "E74C3C", which
		// gives 19 entries.
		String[] config = dba.getConfigration();
		assertEquals(19, config.length);
		assertEquals("Arial.ttf", config[0]);
		assertEquals("14", config[2]);
		assertEquals("Verdana.ttf", config[9]);
		assertEquals("16", config[12]);
		assertEquals("1", config[16]);
		assertEquals("E74C3C", config[18]);
		// Read without moveToFirst: the getters return cursors already on their first row, and the
		// other tests rely on this too.
		Cursor date = dba.getCustomerConfigurationDate();
		assertEquals("2014-03-01 10:00:00", date.getString(0));
		dba.close();
	}

	@Test
	public void deviceLanguageIsMatchedOrFallsBackToTheDefault() {
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		dba.insertLanguage("1", "en", "English");
		dba.insertLanguage("2", "de", "Deutsch");
		dba.insertLanguage("3", "fr", "Français");
		// The third value marks the default. Language 2's mapping has "1", so getDefaultLanguage
		// below returns "2".
		dba.insertCustomerLanguage("10", "1", "0");
		dba.insertCustomerLanguage("11", "2", "1");

		Cursor c = dba.getLanguageID("en");
		assertEquals(1, c.getCount());
		// In getLanguageID's row, column 1 holds the language id and column 4 its code.
		assertEquals("1", c.getString(1));
		assertEquals("en", c.getString(4));

		// French exists but is not one of the customer's languages: Splash then takes the default
		assertEquals(0, dba.getLanguageID("fr").getCount());
		assertEquals("2", dba.getDefaultLanguage());
		assertEquals("de", dba.getDefaultLanguageCode("2"));
		dba.close();
	}
}
