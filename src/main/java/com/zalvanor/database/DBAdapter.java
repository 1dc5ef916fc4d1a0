/*
 * Wraps one SQLiteDatabase connection that screens use to store synced content rows and read them
 * back by language. The call order is open(), then any number of insert, clear or get calls, then
 * close(). Every method reaches the file through the shared db field, so none of them works
 * outside that span. Writes go through insertRow and execute, which log SQL errors and swallow
 * them instead of throwing. Reads go through query, which returns an open Cursor that the caller
 * must close. Most readers join a base table to its _Details table on an id, filter by LanguageID
 * and order by the base table's Ord.
 */
package com.zalvanor.database;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The app's one database: the file /data/data/com.zalvanor.berncity/databases/database, which
 * Splash_main, Splash and SettingsFragment also copy the bundled asset "database" over.
 * open() creates the folders, the file and any missing table. Every Cursor comes back on its
 * first row and stays readable after close(). Every column is stored as text ('' instead of
 * null); an insert gives its values in the column order of CREATE_TABLES.
 */
public class DBAdapter {

	/**
	 * An absolute folder tied to the app's package, which open() creates before opening.
	 * DATABASE_NAME is appended with no separator in open() and Delete(), so the trailing slash
	 * must stay.
	 */
	public static final String DATABASE_PATH = "/data/data/com.zalvanor.berncity/databases/";
	public static final String DATABASE_NAME = "database";
	/**
	 * Kept in the file's SQLite user_version, and open() runs CREATE_TABLES whenever the file
	 * holds any other number. Raising this value is the only way a table added to CREATE_TABLES
	 * reaches a file that already stores 1. CREATE TABLE IF NOT EXISTS never adds columns to a
	 * table that already exists.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Log tag for the failures that insertRow and execute catch and swallow.
	 */
	private static final String TAG = "DBAdapter";

	/**
	 * The schema. src/main/assets/database is built from these same statements
	 * (tools/build_database_asset.py), one table per line.
	 */
	static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS tbl_Login (CustomerID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Language (LanguageID TEXT NOT NULL DEFAULT '', Lang TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Customer_Language (CustomerLanguageID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', IsDefault TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Customer_Configuration (CustomerConfigurationID TEXT NOT NULL DEFAULT '', FontType TEXT NOT NULL DEFAULT '', FontColor TEXT NOT NULL DEFAULT '', FontSize TEXT NOT NULL DEFAULT '', Spacing TEXT NOT NULL DEFAULT '', ThemeColor TEXT NOT NULL DEFAULT '', SeparatorColor TEXT NOT NULL DEFAULT '', ListTopColor TEXT NOT NULL DEFAULT '', ListCenterColor TEXT NOT NULL DEFAULT '', ListBottomColor TEXT NOT NULL DEFAULT '', ListFontType TEXT NOT NULL DEFAULT '', ListFontColor TEXT NOT NULL DEFAULT '', ListBackgroundColor TEXT NOT NULL DEFAULT '', ListFontSize TEXT NOT NULL DEFAULT '', HeaderFontType TEXT NOT NULL DEFAULT '', HeaderFontColor TEXT NOT NULL DEFAULT '', HeaderFontSize TEXT NOT NULL DEFAULT '', InvertMore TEXT NOT NULL DEFAULT '', TabBackgroundColor TEXT NOT NULL DEFAULT '', TabSelectColor TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Customer_Module (CustomerModuleID TEXT NOT NULL DEFAULT '', ModuleID TEXT NOT NULL DEFAULT '', SyncDateTime TEXT NOT NULL DEFAULT '', OrderNumber TEXT NOT NULL DEFAULT '', IsPublish TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '', ListviewPopImage TEXT NOT NULL DEFAULT '', CustomerID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Customer_Module_Details (ModuleID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', ScreenName TEXT NOT NULL DEFAULT '', BackgroundImage TEXT NOT NULL DEFAULT '', BackgroundColor TEXT NOT NULL DEFAULT '', Url TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Home_Wallpaper (WallpaperID TEXT NOT NULL DEFAULT '', LinkToModule TEXT NOT NULL DEFAULT '', isHomeWallpaper TEXT NOT NULL DEFAULT '', Status TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Home_Wallpaper_Details (WallpaperID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', ImagePathAndroid TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Category (CategoryID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Category_Mapping (ContactID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Details (ContactDetailID TEXT NOT NULL DEFAULT '', ContactID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Address TEXT NOT NULL DEFAULT '', Zip TEXT NOT NULL DEFAULT '', City TEXT NOT NULL DEFAULT '', Phone TEXT NOT NULL DEFAULT '', Mobile TEXT NOT NULL DEFAULT '', Fax TEXT NOT NULL DEFAULT '', Email TEXT NOT NULL DEFAULT '', Website TEXT NOT NULL DEFAULT '', Latitude TEXT NOT NULL DEFAULT '', Longitude TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '', Notes TEXT NOT NULL DEFAULT '', Code TEXT NOT NULL DEFAULT '', Information TEXT NOT NULL DEFAULT '', Timing TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Logo TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Type_Mapping (ContactID TEXT NOT NULL DEFAULT '', TypeID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Contact_Types_Details (TypeID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Push_Message (PushMessageID TEXT NOT NULL DEFAULT '', Status TEXT NOT NULL DEFAULT '', CreatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Push_Message_Details (PushMessageDetailID TEXT NOT NULL DEFAULT '', PushMessageID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Header TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '', Date TEXT NOT NULL DEFAULT '', Phone TEXT NOT NULL DEFAULT '', Email TEXT NOT NULL DEFAULT '', Code TEXT NOT NULL DEFAULT '', GotoModule TEXT NOT NULL DEFAULT '', Notes TEXT NOT NULL DEFAULT '', Website TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Push_Message_Category_Mapping (PushMessageID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Push_Message_Category (CategoryID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Push_Message_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Name TEXT NOT NULL DEFAULT '', Color TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Cms (CmsID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Cms_Details (CmsDetailID TEXT NOT NULL DEFAULT '', CmsID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Thumb TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Cms1 (CmsID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Cms_Details1 (CmsDetailID TEXT NOT NULL DEFAULT '', CmsID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Thumb TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Cms2 (CmsID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Cms_Details2 (CmsDetailID TEXT NOT NULL DEFAULT '', CmsID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Thumb TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Category (CategoryID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Category_Mapping (EventID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Details (RecordID TEXT NOT NULL DEFAULT '', EventID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', StartDate TEXT NOT NULL DEFAULT '', EndDate TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '', Thumb TEXT NOT NULL DEFAULT '', Logo TEXT NOT NULL DEFAULT '', Notes TEXT NOT NULL DEFAULT '', Location TEXT NOT NULL DEFAULT '', Address TEXT NOT NULL DEFAULT '', City TEXT NOT NULL DEFAULT '', Phone TEXT NOT NULL DEFAULT '', Email TEXT NOT NULL DEFAULT '', Code TEXT NOT NULL DEFAULT '', Information TEXT NOT NULL DEFAULT '', Website TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, EventDate TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Location (LocationID TEXT NOT NULL DEFAULT '', RecordID TEXT NOT NULL DEFAULT '', EventID TEXT NOT NULL DEFAULT '', Address TEXT NOT NULL DEFAULT '', City TEXT NOT NULL DEFAULT '', Zip TEXT NOT NULL DEFAULT '', Location TEXT NOT NULL DEFAULT '', Latitude TEXT NOT NULL DEFAULT '', Longitude TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Type_Mapping (EventID TEXT NOT NULL DEFAULT '', TypeID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Events_Types_Details (TypeID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Document_Category (CategoryID TEXT NOT NULL DEFAULT '', ParentID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Document_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Document (DocumentID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Document_Details (DocumentID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Description TEXT NOT NULL DEFAULT '', DocumentPath TEXT NOT NULL DEFAULT '', FileType TEXT NOT NULL DEFAULT '', FileSize TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery_Category (CategoryID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Name TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery (ImageID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', ImagePath TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', ThumbPath TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery_Category1 (CategoryID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery_Category_Details1 (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Name TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Image_Gallery1 (ImageID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', ImagePath TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', ThumbPath TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Music_Category (CategoryID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Music_Category_Details (CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Name TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Music (TrackID TEXT NOT NULL DEFAULT '', CategoryID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Album TEXT NOT NULL DEFAULT '', Artist TEXT NOT NULL DEFAULT '', AlbumArt TEXT NOT NULL DEFAULT '', TrackUrl TEXT NOT NULL DEFAULT '', PreviewUrl TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Website (WebsiteID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Website_Details (WebsiteID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', URL TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Website1 (WebsiteID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tbl_Website_Details1 (WebsiteID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', URL TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Social_Media (SocialMediaID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Icon TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Social_Media_Details (SocialMediaID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', URL TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking (ParkingID TEXT NOT NULL DEFAULT '', CustomerID TEXT NOT NULL DEFAULT '', SourceID TEXT NOT NULL DEFAULT '', SourceReferenceID TEXT NOT NULL DEFAULT '', TotalCapacity TEXT NOT NULL DEFAULT '', Latitude TEXT NOT NULL DEFAULT '', Longitude TEXT NOT NULL DEFAULT '', Status TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, LastUpdatedBy TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '', CreatedBy TEXT NOT NULL DEFAULT '', CreatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking_Details (ParkingDetailID TEXT NOT NULL DEFAULT '', ParkingID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Name TEXT NOT NULL DEFAULT '', Address TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '', LastUpdatedBy TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '', CreatedBy TEXT NOT NULL DEFAULT '', CreatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking_Type_Mapping (MappingID TEXT NOT NULL DEFAULT '', ParkingID TEXT NOT NULL DEFAULT '', TypeID TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking_Types (TypeID TEXT NOT NULL DEFAULT '', CustomerID TEXT NOT NULL DEFAULT '', Ord INTEGER NOT NULL DEFAULT 0, Status TEXT NOT NULL DEFAULT '', LastUpdatedBy TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '', CreatedBy TEXT NOT NULL DEFAULT '', CreatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking_Types_Details (TypeDetailID TEXT NOT NULL DEFAULT '', TypeID TEXT NOT NULL DEFAULT '', LanguageID TEXT NOT NULL DEFAULT '', Title TEXT NOT NULL DEFAULT '', Icon TEXT NOT NULL DEFAULT '', LastUpdatedBy TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '', CreatedBy TEXT NOT NULL DEFAULT '', CreatedAt TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Module_Parking_Live_Data (LiveDataID TEXT NOT NULL DEFAULT '', ParkingID TEXT NOT NULL DEFAULT '', FreeSpace TEXT NOT NULL DEFAULT '', LastUpdatedAt TEXT NOT NULL DEFAULT '', Extra TEXT NOT NULL DEFAULT '')",
			"CREATE TABLE IF NOT EXISTS tbl_Balance (PowerNo TEXT NOT NULL DEFAULT '', Code TEXT NOT NULL DEFAULT '', CurrentBalance TEXT NOT NULL DEFAULT '', LastBalance TEXT NOT NULL DEFAULT '', CurrentDate TEXT NOT NULL DEFAULT '', LastDate TEXT NOT NULL DEFAULT '')"
	};

	/**
	 * Null before open() and after close() or Delete(). The readers then throw
	 * NullPointerException from rawQuery, while insertRow and execute catch that exception like
	 * any other and only log it.
	 */
	private SQLiteDatabase db;

	/**
	 * Keeps nothing and opens nothing; the connection exists only after open().
	 */
	public DBAdapter(Context ctx) {
	}

	/**
	 * Opens this instance's own connection, creating the folders, the file and the tables when
	 * missing. Opening again after close() works.
	 */
	public DBAdapter open() {
		// A repeated open() on a live connection returns at once, so callers share one connection
		// and a single close() ends it for all of them.
		if (db != null && db.isOpen())
			return this;
		// CREATE_IF_NECESSARY creates the file but not its folder. mkdirs returns false when the
		// folder already exists, and that result is ignored.
		new File(DATABASE_PATH).mkdirs();
		// Opens read-write, and creates an empty file when none is there; a file copied into place
		// beforehand is opened as it is.
		db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		// The asset copy replaces only the main file, so no write-ahead log may be left beside it.
		db.disableWriteAheadLogging();
		// getVersion reads user_version, which is 0 in a newly created file. Any value other than
		// DATABASE_VERSION, including a higher one, starts the table creation below.
		if (db.getVersion() != DATABASE_VERSION) {
			// All statements run in one transaction. If any CREATE throws, endTransaction rolls
			// back every table made so far and the version stays unset, so the next open() retries
			// the whole list.
			db.beginTransaction();
			try {
				// IF NOT EXISTS turns each statement into a no-op for a table that is already
				// present, so rows in an existing or copied file survive and only missing tables
				// are added.
				for (int i = 0; i < CREATE_TABLES.length; i++) {
					db.execSQL(CREATE_TABLES[i]);
				}
				// Set last and inside the transaction, so the stored version claims the schema
				// only once every table exists.
				db.setVersion(DATABASE_VERSION);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// Returns this so a call can be chained onto the constructor, as in new
		// DBAdapter(ctx).open().
		return this;
	}

	/** Safe when never opened and when called twice. Cursors already returned stay readable. */
	public void close() {
		if (db != null) {
			db.close();
			// Cleared so that open() sees no connection and reopens, and so that a second close()
			// does nothing.
			db = null;
		}
	}

	/** Removes the database file (and its journal), so the callers' exists() check sees it gone. */
	public void Delete() {
		// Closing first leaves db null, so the next open() creates a new empty file with all
		// tables.
		close();
		// Android's deleteDatabase also removes the -journal, -wal and -shm files beside the main
		// file, and returns false when nothing was there; that result is ignored here.
		SQLiteDatabase.deleteDatabase(new File(DATABASE_PATH + DATABASE_NAME));
	}

	private Cursor query(String sql, String[] args) {
		// args may be null for SQL without placeholders; each ? is bound as text.
		Cursor c = db.rawQuery(sql, args);
		// Moved to row 0 so callers can read columns at once. On an empty result moveToFirst
		// returns false and the cursor stays before the first row, where getString throws, so
		// callers check getCount() first. The caller owns the cursor and must close it.
		c.moveToFirst();
		return c;
	}

	/** Inserts one row, the values in the table's column order. A failing row is logged and skipped. */
	private void insertRow(String table, String[] values) {
		// The table name goes into the SQL text, so it must be a name from CREATE_TABLES; the
		// values are always bound, never spliced in.
		StringBuilder sql = new StringBuilder("INSERT INTO " + table + " VALUES (");
		// One placeholder per value, so three values give "INSERT INTO tbl_Language VALUES
		// (?,?,?)". With no column list the count must equal the table's column count, or SQLite
		// rejects the row.
		for (int i = 0; i < values.length; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(")");
		try {
			// A null in values binds SQL NULL, which the NOT NULL columns refuse, so the whole row
			// is dropped rather than given its '' default. Text bound to an INTEGER column such as
			// Ord is stored as a number when it looks like one. So "12" becomes 12, ORDER BY Ord
			// puts 2 before 12, and an Ord of '' stays text and sorts after every number.
			db.execSQL(sql.toString(), values);
		} catch (Exception e) {
			// Only logged, so the caller cannot tell a dropped row from a stored one.
			Log.e(TAG, "insert into " + table + " failed: " + e.getMessage());
		}
	}

	private void execute(String sql, String[] args) {
		try {
			// Null args picks the execSQL overload without bindings; an array binds each ? in
			// order.
			if (args == null)
				db.execSQL(sql);
			else
				db.execSQL(sql, args);
		} catch (Exception e) {
			// Logs and swallows the error, so a failed DELETE or UPDATE leaves the data as it was
			// and the caller is not told.
			Log.e(TAG, sql + " failed: " + e.getMessage());
		}
	}

	public Cursor row_query(String sql) {
		// Runs caller-built SQL with no bindings, and returns the cursor on its first row like
		// every other reader.
		return query(sql, null);
	}

	// ---------------------------------------------------------------- login, language, configuration

	public boolean check_login() {
		// Any row at all counts as logged in; the CustomerID value itself is never checked.
		Cursor c = query("SELECT CustomerID FROM tbl_Login", null);
		boolean logged_in = c.getCount() > 0;
		c.close();
		return logged_in;
	}

	public void insertLogin(String CustomerID) {
		// Appends a row on every call. To replace a login, empty the table first with
		// clearrecord("tbl_Login").
		insertRow("tbl_Login", new String[] { CustomerID });
	}

	public void insertLanguage(String LanguageID, String Lang, String Title) {
		insertRow("tbl_Language", new String[] { LanguageID, Lang, Title });
	}

	public void insertCustomerLanguage(String CustomerLanguageID, String LanguageID, String IsDefault) {
		insertRow("tbl_Customer_Language", new String[] { CustomerLanguageID, LanguageID, IsDefault });
	}

	/** Column 1 is the LanguageID and column 4 its code, for the customer's language matching the device's. */
	public Cursor getLanguageID(String lang) {
		// lower() on both sides makes the match ignore case, so "DE" finds a Lang stored as "de".
		// The comma join keeps only customer languages that have a tbl_Language row. Several
		// matches give several rows, and the cursor starts on the first.
		return query("SELECT cl.CustomerLanguageID, cl.LanguageID, cl.IsDefault, l.LanguageID, l.Lang, l.Title"
				+ " FROM tbl_Customer_Language cl, tbl_Language l WHERE l.LanguageID=cl.LanguageID AND lower(l.Lang)=lower(?)",
				new String[] { lang });
	}

	/** The customer's default language, else its first one; "" when it has none. */
	public String getDefaultLanguage() {
		// The IN test yields 1 or 0 and is sorted descending, so default rows come first, and
		// rowid breaks ties by insertion order. Example: rows (A,'0') then (B,'yes') give B,
		// because upper('yes') is 'YES'. With no default row at all, A wins because it was
		// inserted first.
		Cursor c = query("SELECT LanguageID FROM tbl_Customer_Language"
				+ " ORDER BY (upper(IsDefault) IN ('1','YES','TRUE')) DESC, rowid", null);
		String id = "";
		// getString below is valid only because getCount() > 0 means query already sits on row 0.
		if (c.getCount() > 0)
			id = c.getString(0);
		c.close();
		return id;
	}

	public String getDefaultLanguageCode(String LanguageID) {
		// An unknown LanguageID gives no row, so the method returns an empty string instead of
		// throwing.
		Cursor c = query("SELECT Lang FROM tbl_Language WHERE LanguageID=?", new String[] { LanguageID });
		String code = "";
		if (c.getCount() > 0)
			code = c.getString(0);
		c.close();
		return code;
	}

	public void insertCustomerConfiguration(String CustomerConfigurationID, String FontType, String FontColor,
			String FontSize, String Spacing, String ThemeColor, String SeparatorColor, String ListTopColor,
			String ListCenterColor, String ListBottomColor, String ListFontType, String ListFontColor,
			String ListBackgroundColor, String ListFontSize, String HeaderFontType, String HeaderFontColor,
			String HeaderFontSize, String InvertMore, String TabBackgroundColor, String TabSelectColor,
			String LastUpdatedAt) {
		// The array order must follow the column order in CREATE_TABLES, not just match the
		// parameter names: 21 values for 21 columns, with CustomerConfigurationID first and
		// LastUpdatedAt last.
		insertRow("tbl_Customer_Configuration", new String[] { CustomerConfigurationID, FontType, FontColor,
				FontSize, Spacing, ThemeColor, SeparatorColor, ListTopColor, ListCenterColor, ListBottomColor,
				ListFontType, ListFontColor, ListBackgroundColor, ListFontSize, HeaderFontType, HeaderFontColor,
				HeaderFontSize, InvertMore, TabBackgroundColor, TabSelectColor, LastUpdatedAt });
	}

	/** The 19 style values of the configuration, in the order TabSample copies them; null without one. */
	public String[] getConfigration() {
		// Every column except the id and LastUpdatedAt, so index 0 is FontType and index 18 is
		// TabSelectColor.
		Cursor c = query("SELECT FontType, FontColor, FontSize, Spacing, ThemeColor, SeparatorColor, ListTopColor,"
				+ " ListCenterColor, ListBottomColor, ListFontType, ListFontColor, ListBackgroundColor, ListFontSize,"
				+ " HeaderFontType, HeaderFontColor, HeaderFontSize, InvertMore, TabBackgroundColor, TabSelectColor"
				+ " FROM tbl_Customer_Configuration", null);
		String[] config = null;
		// When there are several configuration rows, only the row the cursor starts on is read.
		if (c.getCount() > 0) {
			// Sized from the cursor, so a column added to the SELECT lengthens the array, and a
			// column inserted before TabSelectColor shifts every index after it.
			config = new String[c.getColumnCount()];
			for (int i = 0; i < config.length; i++) {
				config[i] = c.getString(i);
			}
		}
		c.close();
		return config;
	}

	public Cursor getCustomerConfigurationDate() {
		// Returns LastUpdatedAt as text for every configuration row; the cursor starts on the
		// first.
		return query("SELECT LastUpdatedAt FROM tbl_Customer_Configuration", null);
	}

	// ---------------------------------------------------------------- modules

	public void insertCustomerModule(String CustomerModuleID, String ModuleID, String SyncDateTime,
			String OrderNumber, String IsPublish, String Icon, String ListviewPopImage, String CustomerID) {
		// Eight values in table order. IsPublish and OrderNumber are stored as given and read as a
		// flag and a number only by getModules.
		insertRow("tbl_Customer_Module", new String[] { CustomerModuleID, ModuleID, SyncDateTime, OrderNumber,
				IsPublish, Icon, ListviewPopImage, CustomerID });
	}

	public void insertCustomerModuleDetails(String ModuleID, String LanguageID, String ScreenName,
			String BackgroundImage, String BackgroundColor, String Url) {
		insertRow("tbl_Customer_Module_Details", new String[] { ModuleID, LanguageID, ScreenName, BackgroundImage,
				BackgroundColor, Url });
	}

	/** Published modules in their order: 0 module id, 1 icon, 2 name. */
	public Cursor getModules(String LanguageID) {
		// upper() accepts any case of YES, and any other IsPublish value hides the module. CAST
		// makes the order numeric, so "10" sorts after "9", where text order would put it first. A
		// non-numeric or empty OrderNumber casts to 0 and sorts ahead of "1". Only modules with a
		// details row in LanguageID appear.
		return query("SELECT m.ModuleID, m.Icon, d.ScreenName FROM tbl_Customer_Module m, tbl_Customer_Module_Details d"
				+ " WHERE d.ModuleID=m.ModuleID AND d.LanguageID=? AND upper(m.IsPublish)='YES'"
				+ " ORDER BY CAST(m.OrderNumber AS INTEGER)", new String[] { LanguageID });
	}

	/** 0 screen name, 1 the module's link. */
	public Cursor getScreenName(String ModuleID, String LanguageID) {
		return query("SELECT ScreenName, Url FROM tbl_Customer_Module_Details WHERE ModuleID=? AND LanguageID=?",
				new String[] { ModuleID, LanguageID });
	}

	public Cursor getPushScreenName(String ModuleID, String LanguageID) {
		// Same query and columns as getScreenName.
		return getScreenName(ModuleID, LanguageID);
	}

	/** The name of a published module; no row for a module the customer does not show. */
	public Cursor getModuleName(String ModuleID, String LanguageID) {
		// The join adds the IsPublish test that getScreenName lacks, so an unpublished module
		// yields an empty cursor even when its name row exists.
		return query("SELECT d.ScreenName FROM tbl_Customer_Module m, tbl_Customer_Module_Details d"
				+ " WHERE d.ModuleID=m.ModuleID AND m.ModuleID=? AND d.LanguageID=? AND upper(m.IsPublish)='YES'",
				new String[] { ModuleID, LanguageID });
	}

	public Cursor getListviewPopImage(String ModuleID) {
		// Keyed by ModuleID, not CustomerModuleID, so several customer rows for one module return
		// several rows.
		return query("SELECT ListviewPopImage FROM tbl_Customer_Module WHERE ModuleID=?", new String[] { ModuleID });
	}

	/** No row when the module has no background image, so the colour applies. */
	public Cursor getBackgroundImage(String ModuleID, String LanguageID) {
		// Empty images are filtered out in SQL, so getCount() == 0 alone tells the caller to use
		// getBackgroundColor instead.
		return query("SELECT BackgroundImage FROM tbl_Customer_Module_Details WHERE ModuleID=? AND LanguageID=?"
				+ " AND BackgroundImage<>''", new String[] { ModuleID, LanguageID });
	}

	public Cursor getBackgroundColor(String ModuleID, String LanguageID) {
		return query("SELECT BackgroundColor FROM tbl_Customer_Module_Details WHERE ModuleID=? AND LanguageID=?",
				new String[] { ModuleID, LanguageID });
	}

	public Cursor getCustomerModuleOrder(String CustomerModuleID) {
		return query("SELECT OrderNumber FROM tbl_Customer_Module WHERE CustomerModuleID=?",
				new String[] { CustomerModuleID });
	}

	/** The module row; column 2 is its sync date. */
	public Cursor getCustomerModuleDate(String CustomerModuleID) {
		// SELECT * returns the columns in table order: 0 CustomerModuleID, 1 ModuleID, 2
		// SyncDateTime, 3 OrderNumber.
		return query("SELECT * FROM tbl_Customer_Module WHERE CustomerModuleID=?", new String[] { CustomerModuleID });
	}

	/** Rows of table1 with a table2 row of the language, joined on the key column. */
	public Cursor getCount(String table1, String table2, String key, String LanguageID) {
		// The table and key names are spliced into the SQL, so only schema names may be passed.
		// table2 needs a LanguageID column, and both tables need the key column. Example:
		// ("tbl_Cms", "tbl_Cms_Details", "CmsID", id) returns the CMS pages that have text in that
		// language. Each row carries every column of both tables, table1's first, and getCount()
		// on the cursor gives the number.
		return query("SELECT * FROM " + table1 + ", " + table2 + " WHERE " + table1 + "." + key + "=" + table2 + "."
				+ key + " AND " + table2 + ".LanguageID=?", new String[] { LanguageID });
	}

	/** Empties a table before it is filled again. */
	public void clearrecord(String table) {
		// Has no WHERE clause, so every row goes. Errors are only logged by execute.
		execute("DELETE FROM " + table, null);
	}

	/** Deletes a customer's rows of table and the detailsTable rows that share their idColumn. */
	public void ClearCustomerRecord(String table, String idColumn, String detailsTable, String CustomerID) {
		// The details rows go first because the subquery finds their ids through the customer's
		// rows in table. Deleting table first would leave the subquery empty and the details rows
		// behind. table needs CustomerID and idColumn columns, and detailsTable needs idColumn.
		execute("DELETE FROM " + detailsTable + " WHERE " + idColumn + " IN (SELECT " + idColumn + " FROM " + table
				+ " WHERE CustomerID=?)", new String[] { CustomerID });
		execute("DELETE FROM " + table + " WHERE CustomerID=?", new String[] { CustomerID });
	}

	// ---------------------------------------------------------------- home wallpaper (HomeFragment's SQL)

	public void insertHomeWallpaper(String WallpaperID, String LinkToModule, String isHomeWallpaper, String Status,
			String Ord) {
		insertRow("tbl_Home_Wallpaper", new String[] { WallpaperID, LinkToModule, isHomeWallpaper, Status, Ord });
	}

	public void insertHomeWallpaperDetails(String WallpaperID, String LanguageID, String ImagePathAndroid) {
		insertRow("tbl_Module_Home_Wallpaper_Details", new String[] { WallpaperID, LanguageID, ImagePathAndroid });
	}

	// ---------------------------------------------------------------- contacts

	public void insertContactCategory(String CategoryID, String ParentID, String Ord, String Icon) {
		insertRow("tbl_Contact_Category", new String[] { CategoryID, ParentID, Ord, Icon });
	}

	public void insertContactCategoryDetails(String CategoryID, String LanguageID, String Title) {
		insertRow("tbl_Contact_Category_Details", new String[] { CategoryID, LanguageID, Title });
	}

	public void insertContactCategoryMapping(String ContactID, String CategoryID) {
		insertRow("tbl_Contact_Category_Mapping", new String[] { ContactID, CategoryID });
	}

	public void insertContactDetails(String ContactDetailID, String ContactID, String LanguageID, String Title,
			String Address, String Zip, String City, String Phone, String Mobile, String Fax, String Email,
			String Website, String Latitude, String Longitude, String Description, String Notes, String Code,
			String Information, String Timing, String Ord, String Logo) {
		insertRow("tbl_Contact_Details", new String[] { ContactDetailID, ContactID, LanguageID, Title, Address, Zip,
				City, Phone, Mobile, Fax, Email, Website, Latitude, Longitude, Description, Notes, Code, Information,
				Timing, Ord, Logo });
	}

	public void insertContactTypeMapping(String ContactID, String TypeID) {
		insertRow("tbl_Contact_Type_Mapping", new String[] { ContactID, TypeID });
	}

	public void insertContactTypesDetails(String TypeID, String LanguageID, String Title, String Icon) {
		insertRow("tbl_Contact_Types_Details", new String[] { TypeID, LanguageID, Title, Icon });
	}

	/** 0 category id, 1 title, 2 icon of the categories under ParentID ("0" = top level). */
	public Cursor getContactCategory(String ParentID, String LanguageID) {
		// Binds ParentID, then LanguageID. ORDER BY c.Ord is numeric for Ord values stored as
		// numbers. A category without a details row in the language is left out.
		return query("SELECT c.CategoryID, d.Title, c.Icon FROM tbl_Contact_Category c, tbl_Contact_Category_Details d"
				+ " WHERE d.CategoryID=c.CategoryID AND c.ParentID=? AND d.LanguageID=? ORDER BY c.Ord",
				new String[] { ParentID, LanguageID });
	}

	/** One row per contact of the category. */
	public Cursor getContactCount(String CategoryID) {
		// DISTINCT collapses repeated mappings, so getCount() is the number of contacts in the
		// category, whatever their language.
		return query("SELECT DISTINCT ContactID FROM tbl_Contact_Category_Mapping WHERE CategoryID=?",
				new String[] { CategoryID });
	}

	/**
	 * Base query with two placeholders, CategoryID then LanguageID. The suffixes below add
	 * clauses, and the keyword adds a third placeholder, so arguments always go category,
	 * language, keyword.
	 */
	private static final String CONTACTS = "SELECT d.* FROM tbl_Contact_Details d, tbl_Contact_Category_Mapping m"
			+ " WHERE m.ContactID=d.ContactID AND m.CategoryID=? AND d.LanguageID=?";
	/**
	 * A contains match: an empty keyword matches every title, SQLite's LIKE ignores ASCII case,
	 * and a % or _ inside the keyword acts as a wildcard.
	 */
	private static final String BY_KEYWORD = " AND d.Title LIKE '%' || ? || '%'";
	/**
	 * Sorts numerically where Ord holds numbers, and Title breaks ties.
	 */
	private static final String ORDER_CONTACTS = " ORDER BY d.Ord, d.Title";

	/** One row per contact of the category whose name holds the keyword. */
	public Cursor getContactCountbyKeyword(String CategoryID, String keyword, String LanguageID) {
		// Returns full detail rows with no ORDER BY clause, so callers can count them with
		// getCount() or read them directly.
		return query(CONTACTS + BY_KEYWORD, new String[] { CategoryID, LanguageID, keyword });
	}

	public Cursor getContactbykeyword(String keyword, String CategoryID, String LanguageID) {
		// keyword comes first in the signature but binds last, after CategoryID and LanguageID.
		return query(CONTACTS + BY_KEYWORD, new String[] { CategoryID, LanguageID, keyword });
	}

	/** tbl_Contact_Details rows (1 contact id, 3 title, 4 address, 6 city, 12/13 place, 20 logo). */
	public Cursor getContact(String CategoryID, String LanguageID) {
		return query(CONTACTS + ORDER_CONTACTS, new String[] { CategoryID, LanguageID });
	}

	public Cursor getOnlyLogoContact(String CategoryID, String LanguageID) {
		// Logo is NOT NULL, so every contact falls in exactly one of this list and
		// getWithoutLogoContact's. Together the two lists hold the same rows as getContact.
		return query(CONTACTS + " AND d.Logo<>''" + ORDER_CONTACTS, new String[] { CategoryID, LanguageID });
	}

	public Cursor getWithoutLogoContact(String CategoryID, String LanguageID) {
		return query(CONTACTS + " AND d.Logo=''" + ORDER_CONTACTS, new String[] { CategoryID, LanguageID });
	}

	public Cursor getOnlyLogoContactByKeyword(String keyword, String CategoryID, String LanguageID) {
		// The logo filter goes before BY_KEYWORD so that the keyword stays the third placeholder.
		return query(CONTACTS + " AND d.Logo<>''" + BY_KEYWORD + ORDER_CONTACTS,
				new String[] { CategoryID, LanguageID, keyword });
	}

	public Cursor getWithoutLogoContactByKeyword(String keyword, String CategoryID, String LanguageID) {
		return query(CONTACTS + " AND d.Logo=''" + BY_KEYWORD + ORDER_CONTACTS,
				new String[] { CategoryID, LanguageID, keyword });
	}

	/** The one contact's tbl_Contact_Details row in the language. */
	public Cursor getContactDetails(String ContactID, String LanguageID) {
		// Returns several rows when the contact has more than one detail row in the language; the
		// cursor starts on the first.
		return query("SELECT * FROM tbl_Contact_Details WHERE ContactID=? AND LanguageID=?",
				new String[] { ContactID, LanguageID });
	}

	public Cursor getContactTypesID(String ContactID) {
		return query("SELECT TypeID FROM tbl_Contact_Type_Mapping WHERE ContactID=?", new String[] { ContactID });
	}

	/** 0 title, 1 icon of the contact type. */
	public Cursor getContactTypesDetails(String TypeID, String LanguageID) {
		return query("SELECT Title, Icon FROM tbl_Contact_Types_Details WHERE TypeID=? AND LanguageID=?",
				new String[] { TypeID, LanguageID });
	}

	// ---------------------------------------------------------------- push messages

	public void insertPushMessage(String PushMessageID, String Status, String CreatedAt) {
		insertRow("tbl_Push_Message", new String[] { PushMessageID, Status, CreatedAt });
	}

	public void insertPushMessageDetails(String PushMessageDetailID, String PushMessageID, String LanguageID,
			String Header, String Description, String Date, String Phone, String Email, String Code,
			String GotoModule, String Notes, String Website) {
		// Date is the sixth value, and it is the column getPushMessages compares with its now
		// argument.
		insertRow("tbl_Push_Message_Details", new String[] { PushMessageDetailID, PushMessageID, LanguageID, Header,
				Description, Date, Phone, Email, Code, GotoModule, Notes, Website });
	}

	public void insertPushMessageCategoryMapping(String PushMessageID, String CategoryID) {
		insertRow("tbl_Push_Message_Category_Mapping", new String[] { PushMessageID, CategoryID });
	}

	public void insertPushMessageCategory(String CategoryID, String ParentID) {
		insertRow("tbl_Push_Message_Category", new String[] { CategoryID, ParentID });
	}

	public void insertPushMessageCategoryDetails(String CategoryID, String LanguageID, String Name, String Color) {
		insertRow("tbl_Push_Message_Category_Details", new String[] { CategoryID, LanguageID, Name, Color });
	}

	/** tbl_Push_Message_Details rows of the language already sent by now, newest first. */
	public Cursor getPushMessages(String LanguageID, String now) {
		// Date and now are compared as text, so both must use one layout whose text order follows
		// time order, such as year first with zero-padded fields. With a day-first layout, a later
		// day in an earlier month would sort as newer. A details row appears only when
		// tbl_Push_Message holds its PushMessageID.
		return query("SELECT d.* FROM tbl_Push_Message_Details d, tbl_Push_Message p"
				+ " WHERE p.PushMessageID=d.PushMessageID AND d.LanguageID=? AND d.Date<=? ORDER BY d.Date DESC",
				new String[] { LanguageID, now });
	}

	public Cursor getAllPushMessageDetails(String PushMessageID, String LanguageID) {
		return query("SELECT * FROM tbl_Push_Message_Details WHERE PushMessageID=? AND LanguageID=?",
				new String[] { PushMessageID, LanguageID });
	}

	/** The message's category rows: 1 category id. */
	public Cursor getPushMessageCategory(String PushMessageID) {
		return query("SELECT * FROM tbl_Push_Message_Category_Mapping WHERE PushMessageID=?",
				new String[] { PushMessageID });
	}

	/** 0 the parent of the category ("0" = top level). */
	public Cursor getPushMessageCategoryID(String CategoryID) {
		return query("SELECT ParentID FROM tbl_Push_Message_Category WHERE CategoryID=?", new String[] { CategoryID });
	}

	/** 0 name, 1 colour. */
	public Cursor getPushMessageCategoryDetails(String CategoryID, String LanguageID) {
		return query("SELECT Name, Color FROM tbl_Push_Message_Category_Details WHERE CategoryID=? AND LanguageID=?",
				new String[] { CategoryID, LanguageID });
	}

	// ---------------------------------------------------------------- CMS (modules 4, 10, 11)

	public void insertCms(String CmsID, String ParentID, String Ord) {
		// tbl_Cms, tbl_Cms1 and tbl_Cms2 share one column layout, and each insert method writes
		// only its own table.
		insertRow("tbl_Cms", new String[] { CmsID, ParentID, Ord });
	}

	public void insertCmsDetails(String CmsDetailID, String CmsID, String LanguageID, String Title, String Thumb,
			String Description) {
		insertRow("tbl_Cms_Details", new String[] { CmsDetailID, CmsID, LanguageID, Title, Thumb, Description });
	}

	public void insertCms1(String CmsID, String ParentID, String Ord) {
		insertRow("tbl_Cms1", new String[] { CmsID, ParentID, Ord });
	}

	public void insertCmsDetails1(String CmsDetailID, String CmsID, String LanguageID, String Title, String Thumb,
			String Description) {
		insertRow("tbl_Cms_Details1", new String[] { CmsDetailID, CmsID, LanguageID, Title, Thumb, Description });
	}

	public void insertCms2(String CmsID, String ParentID, String Ord) {
		insertRow("tbl_Cms2", new String[] { CmsID, ParentID, Ord });
	}

	public void insertCmsDetails2(String CmsDetailID, String CmsID, String LanguageID, String Title, String Thumb,
			String Description) {
		insertRow("tbl_Cms_Details2", new String[] { CmsDetailID, CmsID, LanguageID, Title, Thumb, Description });
	}

	private Cursor cms(String table, String details, String LanguageID, String ParentID) {
		// The table names are spliced into the SQL, so only the three CMS table pairs may be
		// passed. LanguageID binds before ParentID, the reverse of the category readers. A page
		// without a details row in the language is dropped.
		return query("SELECT c.CmsID, d.Title, d.Thumb FROM " + table + " c, " + details + " d"
				+ " WHERE d.CmsID=c.CmsID AND d.LanguageID=? AND c.ParentID=? ORDER BY c.Ord",
				new String[] { LanguageID, ParentID });
	}

	/** 0 CmsID, 1 title, 2 thumbnail of the pages under ParentID. The language comes first. */
	public Cursor getCms(String LanguageID, String ParentID) {
		return cms("tbl_Cms", "tbl_Cms_Details", LanguageID, ParentID);
	}

	public Cursor getCms1(String LanguageID, String ParentID) {
		// Same query as getCms, run against tbl_Cms1 and tbl_Cms_Details1.
		return cms("tbl_Cms1", "tbl_Cms_Details1", LanguageID, ParentID);
	}

	public Cursor getCms2(String LanguageID, String ParentID) {
		return cms("tbl_Cms2", "tbl_Cms_Details2", LanguageID, ParentID);
	}

	// ---------------------------------------------------------------- events

	public void insertEventsCategory(String CategoryID, String ParentID, String Ord, String Icon) {
		insertRow("tbl_Events_Category", new String[] { CategoryID, ParentID, Ord, Icon });
	}

	public void insertEventsCategoryDetails(String CategoryID, String LanguageID, String Title) {
		insertRow("tbl_Events_Category_Details", new String[] { CategoryID, LanguageID, Title });
	}

	public void insertEventsCategoryMapping(String EventID, String CategoryID) {
		insertRow("tbl_Events_Category_Mapping", new String[] { EventID, CategoryID });
	}

	public void insertEventsDetails(String RecordID, String EventID, String LanguageID, String StartDate,
			String EndDate, String Title, String Description, String Thumb, String Logo, String Notes,
			String Location, String Address, String City, String Phone, String Email, String Code,
			String Information, String Website, String Ord, String EventDate) {
		// Twenty values in table order. StartDate and EndDate are fourth and fifth, and
		// getAllEvents compares them as text.
		insertRow("tbl_Events_Details", new String[] { RecordID, EventID, LanguageID, StartDate, EndDate, Title,
				Description, Thumb, Logo, Notes, Location, Address, City, Phone, Email, Code, Information, Website,
				Ord, EventDate });
	}

	public void insertEventsLocation(String LocationID, String RecordID, String EventID, String Address,
			String City, String Zip, String Location, String Latitude, String Longitude) {
		insertRow("tbl_Events_Location", new String[] { LocationID, RecordID, EventID, Address, City, Zip, Location,
				Latitude, Longitude });
	}

	public void insertEventsTypeMapping(String EventID, String TypeID) {
		insertRow("tbl_Events_Type_Mapping", new String[] { EventID, TypeID });
	}

	public void insertEventsTypesDetails(String TypeID, String LanguageID, String Title, String Icon) {
		insertRow("tbl_Events_Types_Details", new String[] { TypeID, LanguageID, Title, Icon });
	}

	public Cursor getEventsCategory(String ParentID, String LanguageID) {
		// Same shape as getContactCategory: ParentID binds first, then LanguageID.
		return query("SELECT c.CategoryID, d.Title, c.Icon FROM tbl_Events_Category c, tbl_Events_Category_Details d"
				+ " WHERE d.CategoryID=c.CategoryID AND c.ParentID=? AND d.LanguageID=? ORDER BY c.Ord",
				new String[] { ParentID, LanguageID });
	}

	/** tbl_Events_Details rows of the category that have not ended by fromDate nor start after toDate. */
	public Cursor getAllEvents(String CategoryID, String LanguageID, String toDate, String fromDate) {
		// toDate comes before fromDate in both the signature and the bindings. An event is kept
		// when its range overlaps fromDate to toDate: an event that starts before fromDate and
		// ends after toDate passes, and one that ended before fromDate does not. The dates are
		// compared as text, so every value needs the same year-first layout.
		return query("SELECT d.* FROM tbl_Events_Details d, tbl_Events_Category_Mapping m"
				+ " WHERE m.EventID=d.EventID AND m.CategoryID=? AND d.LanguageID=? AND d.StartDate<=? AND d.EndDate>=?"
				+ " ORDER BY d.StartDate, d.Ord", new String[] { CategoryID, LanguageID, toDate, fromDate });
	}

	/** All places of the record (tbl_Events_Location rows: 3 address, 4 city, 6 location, 7/8 place). */
	public Cursor getEventLocations(String RecordID) {
		return query("SELECT * FROM tbl_Events_Location WHERE RecordID=?", new String[] { RecordID });
	}

	public Cursor getEventLocation(String RecordID) {
		// Returns only the Location column, one row for each place of the record.
		return query("SELECT Location FROM tbl_Events_Location WHERE RecordID=?", new String[] { RecordID });
	}

	/** 0 latitude, 1 longitude, 2 location, 3 city of the record's first place. */
	public Cursor getEventFirstLocation(String RecordID) {
		// There is no ORDER BY, so SQLite's scan decides which place LIMIT 1 returns. An event
		// without places gives an empty cursor.
		return query("SELECT Latitude, Longitude, Location, City FROM tbl_Events_Location WHERE RecordID=? LIMIT 1",
				new String[] { RecordID });
	}

	public Cursor getEventsTypesID(String EventID) {
		return query("SELECT TypeID FROM tbl_Events_Type_Mapping WHERE EventID=?", new String[] { EventID });
	}

	public Cursor getEventsTypesDetails(String TypeID, String LanguageID) {
		return query("SELECT Title, Icon FROM tbl_Events_Types_Details WHERE TypeID=? AND LanguageID=?",
				new String[] { TypeID, LanguageID });
	}

	// ---------------------------------------------------------------- documents

	public void insertDocumentCategory(String CategoryID, String ParentID, String Ord, String Icon) {
		insertRow("tbl_Document_Category", new String[] { CategoryID, ParentID, Ord, Icon });
	}

	public void insertDocumentCategoryDetails(String CategoryID, String LanguageID, String Title) {
		insertRow("tbl_Document_Category_Details", new String[] { CategoryID, LanguageID, Title });
	}

	public void insertDocument(String DocumentID, String CategoryID, String Ord) {
		insertRow("tbl_Document", new String[] { DocumentID, CategoryID, Ord });
	}

	public void insertDocumentDetails(String DocumentID, String Title, String LanguageID, String Description,
			String DocumentPath, String FileType, String FileSize, String Icon) {
		// Title comes before LanguageID here, to match this table's column order, which differs
		// from the other details tables.
		insertRow("tbl_Document_Details", new String[] { DocumentID, Title, LanguageID, Description, DocumentPath,
				FileType, FileSize, Icon });
	}

	public Cursor getDocumentCategory(String ParentID, String LanguageID) {
		// Binds ParentID first, then LanguageID.
		return query("SELECT c.CategoryID, d.Title, c.Icon FROM tbl_Document_Category c, tbl_Document_Category_Details d"
				+ " WHERE d.CategoryID=c.CategoryID AND c.ParentID=? AND d.LanguageID=? ORDER BY c.Ord",
				new String[] { ParentID, LanguageID });
	}

	/** tbl_Document_Details rows of the category (0 id, 1 title, 7 icon). */
	public Cursor getDocument(String CategoryID, String LanguageID) {
		// Ordered by tbl_Document.Ord. A document in the category without a details row in the
		// language is left out.
		return query("SELECT d.* FROM tbl_Document_Details d, tbl_Document x"
				+ " WHERE x.DocumentID=d.DocumentID AND x.CategoryID=? AND d.LanguageID=? ORDER BY x.Ord",
				new String[] { CategoryID, LanguageID });
	}

	/** The document's tbl_Document_Details row in the language (1 title, 4 path, 5 type, 6 size). */
	public Cursor getDocumentDetails(String DocumentID, String LanguageID) {
		return query("SELECT * FROM tbl_Document_Details WHERE DocumentID=? AND LanguageID=?",
				new String[] { DocumentID, LanguageID });
	}

	// ---------------------------------------------------------------- image galleries (modules 7, 12)

	public void insertImageGalleryCategory(String CategoryID, String Ord, String Icon) {
		insertRow("tbl_Image_Gallery_Category", new String[] { CategoryID, Ord, Icon });
	}

	public void insertImageGalleryCategoryDetails(String CategoryID, String LanguageID, String Name) {
		insertRow("tbl_Image_Gallery_Category_Details", new String[] { CategoryID, LanguageID, Name });
	}

	public void insertImageGallery(String ImageID, String CategoryID, String LanguageID, String ImagePath,
			String Title, String ThumbPath, String Ord) {
		insertRow("tbl_Image_Gallery", new String[] { ImageID, CategoryID, LanguageID, ImagePath, Title, ThumbPath,
				Ord });
	}

	public void insertImageGalleryCategory1(String CategoryID, String Ord, String Icon) {
		insertRow("tbl_Image_Gallery_Category1", new String[] { CategoryID, Ord, Icon });
	}

	public void insertImageGalleryCategoryDetails1(String CategoryID, String LanguageID, String Name) {
		insertRow("tbl_Image_Gallery_Category_Details1", new String[] { CategoryID, LanguageID, Name });
	}

	public void insertImageGallery1(String ImageID, String CategoryID, String LanguageID, String ImagePath,
			String Title, String ThumbPath, String Ord) {
		insertRow("tbl_Image_Gallery1", new String[] { ImageID, CategoryID, LanguageID, ImagePath, Title, ThumbPath,
				Ord });
	}

	private Cursor categories(String table, String details, String LanguageID) {
		// There is no ParentID filter, so the categories form one flat list. The label column is
		// Name, not Title, and the table names must be a gallery or music table pair.
		return query("SELECT c.CategoryID, d.Name, c.Icon FROM " + table + " c, " + details + " d"
				+ " WHERE d.CategoryID=c.CategoryID AND d.LanguageID=? ORDER BY c.Ord", new String[] { LanguageID });
	}

	/** 0 id, 1 name, 2 icon. */
	public Cursor getImageGalleryCategory(String LanguageID) {
		return categories("tbl_Image_Gallery_Category", "tbl_Image_Gallery_Category_Details", LanguageID);
	}

	public Cursor getImageGalleryCategory1(String LanguageID) {
		return categories("tbl_Image_Gallery_Category1", "tbl_Image_Gallery_Category_Details1", LanguageID);
	}

	/** Rows of the category: 3 image file, 5 thumbnail file. */
	public Cursor getImageGallery(String CategoryID, String LanguageID) {
		// The gallery table carries its own LanguageID, so no join is needed. Columns are 0
		// ImageID, 4 Title and 6 Ord.
		return query("SELECT * FROM tbl_Image_Gallery WHERE CategoryID=? AND LanguageID=? ORDER BY Ord",
				new String[] { CategoryID, LanguageID });
	}

	public Cursor getImageGallery1(String CategoryID, String LanguageID) {
		return query("SELECT * FROM tbl_Image_Gallery1 WHERE CategoryID=? AND LanguageID=? ORDER BY Ord",
				new String[] { CategoryID, LanguageID });
	}

	// ---------------------------------------------------------------- music

	public void insertMusicCategory(String CategoryID, String Ord, String Icon) {
		insertRow("tbl_Music_Category", new String[] { CategoryID, Ord, Icon });
	}

	public void insertMusicCategoryDetails(String CategoryID, String LanguageID, String Name) {
		insertRow("tbl_Music_Category_Details", new String[] { CategoryID, LanguageID, Name });
	}

	public void insertMusic(String TrackID, String CategoryID, String LanguageID, String Title, String Album,
			String Artist, String AlbumArt, String TrackUrl, String PreviewUrl, String Ord) {
		insertRow("tbl_Music", new String[] { TrackID, CategoryID, LanguageID, Title, Album, Artist, AlbumArt,
				TrackUrl, PreviewUrl, Ord });
	}

	public Cursor getMusicCategory(String LanguageID) {
		// Reuses categories(), so the columns are 0 id, 1 name, 2 icon.
		return categories("tbl_Music_Category", "tbl_Music_Category_Details", LanguageID);
	}

	/** The category's tracks: 3 title, 4 album, 5 artist, 6 album art, 7 track page, 8 preview. */
	public Cursor getMusic(String CategoryID, String LanguageID) {
		return query("SELECT * FROM tbl_Music WHERE CategoryID=? AND LanguageID=? ORDER BY Ord",
				new String[] { CategoryID, LanguageID });
	}

	// ---------------------------------------------------------------- websites, social media

	public void insertWebsite(String WebsiteID, String Ord) {
		insertRow("tbl_Website", new String[] { WebsiteID, Ord });
	}

	public void insertWebsiteDetails(String WebsiteID, String LanguageID, String Title, String URL, String Icon) {
		insertRow("tbl_Website_Details", new String[] { WebsiteID, LanguageID, Title, URL, Icon });
	}

	public void insertWebsite1(String WebsiteID, String Ord) {
		insertRow("tbl_Website1", new String[] { WebsiteID, Ord });
	}

	public void insertWebsiteDetails1(String WebsiteID, String LanguageID, String Title, String URL, String Icon) {
		insertRow("tbl_Website_Details1", new String[] { WebsiteID, LanguageID, Title, URL, Icon });
	}

	public void insertSocialMedia(String SocialMediaID, String Ord, String Icon) {
		insertRow("tbl_Social_Media", new String[] { SocialMediaID, Ord, Icon });
	}

	public void insertSocialMediaDetails(String SocialMediaID, String LanguageID, String Title, String URL) {
		insertRow("tbl_Social_Media_Details", new String[] { SocialMediaID, LanguageID, Title, URL });
	}

	public Cursor getWebsite() {
		// Returns only the ids, in Ord order. Each id's text comes from getWebsiteDetails, which
		// returns an empty cursor when that website has no row in the language.
		return query("SELECT WebsiteID FROM tbl_Website ORDER BY Ord", null);
	}

	/** 0 title, 1 URL, 2 icon. */
	public Cursor getWebsiteDetails(String WebsiteID, String LanguageID) {
		return query("SELECT Title, URL, Icon FROM tbl_Website_Details WHERE WebsiteID=? AND LanguageID=?",
				new String[] { WebsiteID, LanguageID });
	}

	public Cursor getWebsite1() {
		return query("SELECT WebsiteID FROM tbl_Website1 ORDER BY Ord", null);
	}

	public Cursor getWebsiteDetails1(String WebsiteID, String LanguageID) {
		// Reads the second website pair, with the same columns as getWebsiteDetails.
		return query("SELECT Title, URL, Icon FROM tbl_Website_Details1 WHERE WebsiteID=? AND LanguageID=?",
				new String[] { WebsiteID, LanguageID });
	}

	/** 0 URL, 1 title, 2 icon, as SocialMediaFragment reads them. */
	public Cursor getSocialMedia(String LanguageID) {
		// URL is column 0 here, while in getWebsiteDetails column 0 is Title.
		return query("SELECT d.URL, d.Title, s.Icon FROM tbl_Social_Media s, tbl_Social_Media_Details d"
				+ " WHERE d.SocialMediaID=s.SocialMediaID AND d.LanguageID=? ORDER BY s.Ord", new String[] { LanguageID });
	}

	// ---------------------------------------------------------------- parking

	public void insertParking(String ParkingID, String CustomerID, String SourceID, String SourceReferenceID,
			String TotalCapacity, String Latitude, String Longitude, String Status, String Ord,
			String LastUpdatedBy, String LastUpdatedAt, String CreatedBy, String CreatedAt) {
		// Thirteen values in table order. Latitude and Longitude are the columns
		// getParkingLocations reads back.
		insertRow("tbl_Module_Parking", new String[] { ParkingID, CustomerID, SourceID, SourceReferenceID,
				TotalCapacity, Latitude, Longitude, Status, Ord, LastUpdatedBy, LastUpdatedAt, CreatedBy, CreatedAt });
	}

	public void insertParkingDetails(String ParkingDetailID, String ParkingID, String LanguageID, String Name,
			String Address, String Icon, String LastUpdatedBy, String LastUpdatedAt, String CreatedBy,
			String CreatedAt) {
		insertRow("tbl_Module_Parking_Details", new String[] { ParkingDetailID, ParkingID, LanguageID, Name, Address,
				Icon, LastUpdatedBy, LastUpdatedAt, CreatedBy, CreatedAt });
	}

	public void insertParkingMappingType(String MappingID, String ParkingID, String TypeID) {
		insertRow("tbl_Module_Parking_Type_Mapping", new String[] { MappingID, ParkingID, TypeID });
	}

	public void insertParkingTypes(String TypeID, String CustomerID, String Ord, String Status,
			String LastUpdatedBy, String LastUpdatedAt, String CreatedBy, String CreatedAt) {
		insertRow("tbl_Module_Parking_Types", new String[] { TypeID, CustomerID, Ord, Status, LastUpdatedBy,
				LastUpdatedAt, CreatedBy, CreatedAt });
	}

	public void insertParkingTypesDetails(String TypeDetailID, String TypeID, String LanguageID, String Title,
			String Icon, String LastUpdatedBy, String LastUpdatedAt, String CreatedBy, String CreatedAt) {
		insertRow("tbl_Module_Parking_Types_Details", new String[] { TypeDetailID, TypeID, LanguageID, Title, Icon,
				LastUpdatedBy, LastUpdatedAt, CreatedBy, CreatedAt });
	}

	public void insertParkingLiveDetails(String LiveDataID, String ParkingID, String FreeSpace,
			String LastUpdatedAt, String Extra) {
		insertRow("tbl_Module_Parking_Live_Data", new String[] { LiveDataID, ParkingID, FreeSpace, LastUpdatedAt,
				Extra });
	}

	/** tbl_Module_Parking_Details rows of the language (1 parking id, 3 name, 4 address, 5 icon). */
	public Cursor getParking(String LanguageID) {
		// Ordered by the parking's Ord. A parking without a details row in the language is left
		// out.
		return query("SELECT d.* FROM tbl_Module_Parking_Details d, tbl_Module_Parking p"
				+ " WHERE p.ParkingID=d.ParkingID AND d.LanguageID=? ORDER BY p.Ord", new String[] { LanguageID });
	}

	public Cursor getParkingLiveData(String ParkingID) {
		// Returns every live-data row of the parking, in no set order, so reading row 0 gives
		// whichever row SQLite returns first.
		return query("SELECT FreeSpace FROM tbl_Module_Parking_Live_Data WHERE ParkingID=?",
				new String[] { ParkingID });
	}

	public Cursor getParkingLocations(String ParkingID) {
		return query("SELECT Latitude, Longitude FROM tbl_Module_Parking WHERE ParkingID=?",
				new String[] { ParkingID });
	}

	public Cursor getParkingTypesID(String ParkingID) {
		// The LEFT JOIN keeps a mapping whose type row is missing. Its Ord is then NULL, and
		// SQLite sorts NULL first in ascending order, so such types lead the list.
		return query("SELECT m.TypeID FROM tbl_Module_Parking_Type_Mapping m LEFT JOIN tbl_Module_Parking_Types t"
				+ " ON t.TypeID=m.TypeID WHERE m.ParkingID=? ORDER BY t.Ord", new String[] { ParkingID });
	}

	/** 0 title, 1 icon. */
	public Cursor getParkingTypesDetails(String TypeID, String LanguageID) {
		return query("SELECT Title, Icon FROM tbl_Module_Parking_Types_Details WHERE TypeID=? AND LanguageID=?",
				new String[] { TypeID, LanguageID });
	}

	// ---------------------------------------------------------------- balance

	public void insertBalance(String PowerNo, String Code, String CurrentBalance, String LastBalance,
			String CurrentDate, String LastDate) {
		insertRow("tbl_Balance", new String[] { PowerNo, Code, CurrentBalance, LastBalance, CurrentDate, LastDate });
	}

	/** The power number's row: 1 current balance, 3 its date. */
	public Cursor getBalanceExist(String PowerNo) {
		// getCount() == 0 means this number has no row yet, and the update methods would change
		// nothing for it.
		return query("SELECT PowerNo, CurrentBalance, LastBalance, CurrentDate, LastDate, Code FROM tbl_Balance"
				+ " WHERE PowerNo=?", new String[] { PowerNo });
	}

	/** 0 current balance, 1 last balance, 2 current date, 3 last date. */
	public Cursor getBalance() {
		// Has no WHERE clause, so rows for every power number come back; the cursor starts on the
		// first.
		return query("SELECT CurrentBalance, LastBalance, CurrentDate, LastDate FROM tbl_Balance", null);
	}

	public void updateCurrentBalance(String PowerNo, String CurrentBalance, String CurrentDate) {
		// Changes only an existing row. For a PowerNo with no row it updates nothing and raises no
		// error, so insertBalance must have run first.
		execute("UPDATE tbl_Balance SET CurrentBalance=?, CurrentDate=? WHERE PowerNo=?",
				new String[] { CurrentBalance, CurrentDate, PowerNo });
	}

	public void updateLastBalance(String PowerNo, String LastBalance, String LastDate) {
		// Same rule as updateCurrentBalance, applied to the LastBalance and LastDate pair.
		execute("UPDATE tbl_Balance SET LastBalance=?, LastDate=? WHERE PowerNo=?",
				new String[] { LastBalance, LastDate, PowerNo });
	}

	public void deleteBalance() {
		execute("DELETE FROM tbl_Balance", null);
	}
}
