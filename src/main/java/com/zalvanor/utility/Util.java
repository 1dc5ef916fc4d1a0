/*
 * Style getters read the Constant fields on every call and fall back to fixed defaults, so a
 * changed configuration applies to the next colour or drawable made. The image loaders share
 * decodeImage and IMAGE_PATH, and the sized ones first read only the file header through
 * imageBounds to pick a sample size. downloadImages fills that same folder from a zip whose entry
 * names match what the module tables store, so the loaders find the files by those names. The
 * date, mail, network and file helpers stand alone.
 */
package com.zalvanor.utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvanor.parsing.RefreshData;

/*
 * Static helpers shared by the screens: the configured fonts, colours and sizes (from the style
 * fields of Constant), images stored under app_my_sub_dir/images/, dates, mail and files.
 */
public class Util {

	/**
	 * Ends in a separator, so stored names such as "website/2/icon.png" are appended directly.
	 */
	static String IMAGE_PATH = "/data/data/com.zalvanor.berncity/app_my_sub_dir/images/";

	// Used for a style field the configuration leaves empty
	static String DEFAULT_FONT_COLOR = "101010";
	/**
	 * Default for the theme colour, and so for the header bar.
	 */
	static String DEFAULT_HEADER_COLOR = "DDDDDD";
	static String DEFAULT_BACK_COLOR = "FFFFFF";
	static String DEFAULT_SEP_COLOR = "CCCCCC";

	/*
	 * The typeface of the asset "<name>.ttf" (a name that already ends in .ttf is taken as it
	 * is). The system default when the name is empty or no such font is in the assets.
	 */
	public static Typeface font(Context context, String name) {
		Typeface typeface = Typeface.DEFAULT;
		if (name != null && !name.equals("")) {
			String file = name;
			// The check ignores case, so "Title.TTF" is kept as it is while "Title" becomes
			// "Title.ttf".
			if (!file.toLowerCase().endsWith(".ttf"))
				file = file + ".ttf";
			try {
				// createFromAsset throws a RuntimeException for a missing asset, caught below so
				// the default stays.
				typeface = Typeface.createFromAsset(context.getAssets(), file);
			} catch (Exception e) {
				System.out.println("font not found: " + file);
			}
		}
		return typeface;
	}

	/*
	 * A stored colour is hex digits without '#', e.g. "2C3E50". An empty or missing one gives
	 * the default.
	 */
	static int getColor(String color, String defaultColor) {
		if (color == null || color.equals(""))
			color = defaultColor;
		// "2C3E50" becomes "#2C3E50", giving 0xFF2C3E50 since six digits mean full alpha; a value
		// that isn't hex makes parseColor throw IllegalArgumentException, which is not caught
		// here.
		return Color.parseColor("#" + color);
	}

	public static int FontColorcode() {
		return getColor(Constant.FONT_COLOR, DEFAULT_FONT_COLOR);
	}

	public static int HeaderFontColorcode() {
		// Falls back to the body font colour, not to a header colour.
		return getColor(Constant.HEADER_FONT_COLOR, DEFAULT_FONT_COLOR);
	}

	public static int ListFontColorcode() {
		return getColor(Constant.LIST_FONT_COLOR, DEFAULT_FONT_COLOR);
	}

	public static int List_back_Colorcode() {
		return getColor(Constant.LIST_BACKGROUND_COLOR, DEFAULT_BACK_COLOR);
	}

	public static int SepColorcode() {
		return getColor(Constant.SEPRATOR_COLOR, DEFAULT_SEP_COLOR);
	}

	// Theme colour
	public static int Colorcode() {
		return getColor(Constant.THEME_COLOR, DEFAULT_HEADER_COLOR);
	}

	/*
	 * 1 when no tab background colour is configured: the caller then leaves the tab indicator
	 * untinted.
	 */
	public static int Tab_BackColorcode() {
		// 1 can't be confused with a six-digit colour, whose alpha byte is always FF.
		if (Constant.TAB_BACKGROUND_COLOR == null
				|| Constant.TAB_BACKGROUND_COLOR.equals(""))
			return 1;
		return getColor(Constant.TAB_BACKGROUND_COLOR, DEFAULT_BACK_COLOR);
	}

	public static int Tab_SelectColorcode() {
		return getColor(Constant.TAB_SELECT_COLOR, DEFAULT_FONT_COLOR);
	}

	// Sizes as numeric strings, in sp
	public static String Header_font_size() {
		if (Constant.HEADER_FONT_SIZE == null
				|| Constant.HEADER_FONT_SIZE.equals(""))
			return "20";
		return Constant.HEADER_FONT_SIZE;
	}

	public static String List_font_size() {
		if (Constant.LIST_FONT_SIZE == null
				|| Constant.LIST_FONT_SIZE.equals(""))
			return "16";
		return Constant.LIST_FONT_SIZE;
	}

	// Header bar in the theme colour. A new Drawable on each call.
	public static Drawable HeaderBackground() {
		return new ColorDrawable(Colorcode());
	}

	// List row: top, center and bottom colours from top to bottom. A new Drawable on each call.
	public static Drawable ListItemBackground() {
		int[] colors = new int[] {
				getColor(Constant.LIST_TOP_COLOR, DEFAULT_BACK_COLOR),
				getColor(Constant.LIST_CENTER_COLOR, DEFAULT_BACK_COLOR),
				getColor(Constant.LIST_BOTTOM_COLOR, DEFAULT_BACK_COLOR) };
		// The three colours are spread evenly, with the center one at the middle of the row.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colors);
	}

	/*
	 * The stored image images/<file_name>, decoded with the given sample size. Null for a null
	 * name, a missing file or a file that is no image.
	 */
	static Bitmap decodeImage(String file_name, int sampleSize) {
		if (file_name == null)
			return null;
		File imgFile = new File(IMAGE_PATH + file_name);
		if (!imgFile.isFile())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of n keeps one pixel in n along each side, so 2 gives half the width and
		// half the height.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
	}

	// Width and height of a stored image, without decoding it
	static BitmapFactory.Options imageBounds(String file_name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled; decodeFile returns no bitmap in this mode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(IMAGE_PATH + file_name, options);
		return options;
	}

	public static Bitmap ImgBitFromFile(String file_name) {
		return decodeImage(file_name, 1);
	}

	/*
	 * A gallery thumbnail: halved while it still covers a grid cell, a third of the screen
	 * width.
	 */
	public static Bitmap ThumbBitFromFile(String file_name) {
		if (file_name == null)
			return null;
		BitmapFactory.Options bounds = imageBounds(file_name);
		// With WIDTH 1080 the cell is 360: a 2000x1500 image passes at 2 (1000x750) and at 4
		// (500x375) but stops before 8 (250 < 360), so it is decoded at 4.
		int cell = Constant.WIDTH / 3;
		int sampleSize = 1;
		// With a cell of 0 the loop test would hold for every size and never end normally, so
		// sampling is skipped.
		if (cell > 0) {
			while (bounds.outWidth / (sampleSize * 2) >= cell
					&& bounds.outHeight / (sampleSize * 2) >= cell) {
				sampleSize = sampleSize * 2;
			}
		}
		return decodeImage(file_name, sampleSize);
	}

	// A full image, sampled down by its size
	public static Bitmap ImgCompressedFromFile(String file_name) {
		if (file_name == null)
			return null;
		BitmapFactory.Options bounds = imageBounds(file_name);
		int sampleSize = 1;
		// Either side over its limit is enough: 2400x1600 is not over 3000 or 2000, but 2400 >
		// 2000, so the size is 3.
		if (bounds.outWidth > 3000 || bounds.outHeight > 2000) {
			sampleSize = 4;
		} else if (bounds.outWidth > 2000 || bounds.outHeight > 1500) {
			sampleSize = 3;
		} else if (bounds.outWidth > 1000 || bounds.outHeight > 1000) {
			sampleSize = 2;
		}
		return decodeImage(file_name, sampleSize);
	}

	/*
	 * The local time of a date "yyyy-MM-dd" and a time "HH:mm" or "HH:mm:ss".
	 */
	public static Calendar GetCalendar(String date, String time) {
		// The parts are not checked; a date or time in another form throws from the array indexing
		// or parseInt.
		String[] d = date.split("-");
		String[] t = time.split(":");
		int second = 0;
		if (t.length > 2)
			second = Integer.parseInt(t[2]);
		Calendar cal = Calendar.getInstance();
		// The month in the text counts from 1 and Calendar's from 0, hence the -1; the fields are
		// taken in the default time zone.
		cal.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2]), Integer.parseInt(t[0]),
				Integer.parseInt(t[1]), second);
		// getInstance carries the current milliseconds, which set leaves alone; clearing them
		// makes equal inputs give equal times.
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	// Opens a mail composer addressed to email_add
	public static void SendEmail(Context context, String email_add) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { email_add });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		// The context should be an Activity, since the intent carries no FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/*
	 * Compares a stored date-time with the server's, both "yyyy-MM-dd HH:mm:ss". True when they
	 * differ, i.e. the server holds changed data. False when they are the same moment or a date
	 * can't be read.
	 */
	public static boolean compareDateTime(String localDate, String serverDate) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe and must not be
		// shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date local = sdf.parse(localDate);
			Date server = sdf.parse(serverDate);
			return !local.equals(server);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Deletes the file or folder at path, with everything in it
	public static void deleteFiles(String path) {
		deleteFile(new File(path));
	}

	static void deleteFile(File file) {
		// listFiles gives null for a plain file, which ends the recursion; children go first
		// because a directory must be empty before delete removes it.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteFile(children[i]);
			}
		}
		// The result of delete is ignored, so a file that can't be removed stays without notice.
		file.delete();
	}

	/*
	 * True only when the connectivity service exists and an active network is both connected
	 * and available.
	 */
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr == null)
			return false;
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected()
				&& activeNetwork.isAvailable();
	}

	/*
	 * Downloads the images of one module (a zip of "<module>/..." entries, the names the module's
	 * rows hold) and unpacks it into app_my_sub_dir/images/, as Splash does for the first-run zip.
	 * Files already there are overwritten. The download ends on the first error.
	 */
	public static void downloadImages(String module, Context context) {
		// The path carries the customer id, the resolution id worked out by RefreshData on each
		// call, and the module name.
		String urlname = "http://downloads.example/default/download/customer_id/"
				+ Constant.CUSTOMER_ID + "/resolution/"
				+ new RefreshData(context, Constant.CUSTOMER_ID).CalResolutionID()
				+ "/module/" + module;
		int BUFFER_SIZE = 8192;
		byte buffer[] = new byte[BUFFER_SIZE];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlname).openConnection();
			File unzipDir = new File(IMAGE_PATH);
			if (!unzipDir.isDirectory())
				unzipDir.mkdirs();
			// The trailing separator keeps a sibling folder whose name only starts with "images"
			// from passing the prefix test below.
			String unzipDirPath = unzipDir.getCanonicalPath() + File.separator;
			ZipInputStream zin = new ZipInputStream(conn.getInputStream());
			try {
				ZipEntry ze;
				while ((ze = zin.getNextEntry()) != null) {
					// An entry "website/2/icon.png" lands at IMAGE_PATH plus that name; a name
					// with "../" resolves outside the folder and is skipped below.
					File unzipFile = new File(IMAGE_PATH + ze.getName());
					// entries must stay inside the unzip folder
					if (!unzipFile.getCanonicalPath().startsWith(unzipDirPath)) {
						zin.closeEntry();
						continue;
					}
					if (ze.isDirectory()) {
						unzipFile.mkdirs();
					} else {
						// The zip may list a file before or without its folder entry, so the
						// parent folders are made here.
						unzipFile.getParentFile().mkdirs();
						BufferedOutputStream bufferedOut = new BufferedOutputStream(
								new FileOutputStream(unzipFile, false), BUFFER_SIZE);
						try {
							int bits;
							while ((bits = zin.read(buffer, 0, BUFFER_SIZE)) != -1)
								bufferedOut.write(buffer, 0, bits);
							zin.closeEntry();
						} finally {
							// Closed even when reading fails; the exception then ends the whole
							// download in the outer catch.
							bufferedOut.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
