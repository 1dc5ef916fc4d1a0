/*
 * Splash screen that either performs the first-run download of all app content or, on later
 * launches, restores the language and checks the server for updates. On first run with a
 * connection, onCreate shows a progress dialog that cannot be cancelled and starts run() on a
 * worker thread. run() starts a second thread that streams a zip of images into the app's private
 * folder. Meanwhile it calls a fixed chain of sync objects, each adding to progressBarStatus and
 * posting to handlerProgressBar. Both threads write the shared fields interrput and
 * progressBarStatus, and the UI handlers read them. At the end, handler either opens
 * AppMainTabActivity or offers a reset through IntentErrormain.
 */
package com.zalvanor.berncity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.async.AsyncCallTask;
import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.database.ImportDatabase;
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
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.parsing.ResolutonData;
import com.zalvanor.parsing.SocialMediaData;
import com.zalvanor.parsing.WebsiteData;
import com.zalvanor.parsing.WebsiteData1;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements Runnable so onCreate can start new Thread(Splash.this); run() does network calls and
 * a busy wait, so it must never run on the UI thread.
 */
public class Splash extends Activity implements Runnable {

	/**
	 * Spinner owned by AsyncTask2: created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Set to the progress bar's value as text when a first run ends with interrput set.
	 */
	private String progress;
	ProgressDialog pd;

	String deviceid;
	String regid;
	Dialog main_dialog;
	TextView progress1, progress2;
	/**
	 * Running total shown by the progress bar. run() contributes 30 (1 + 13 steps of 2 + 3 steps
	 * of 1) and the download thread adds about 70 more. Worker threads write it;
	 * handlerProgressBar reads it on the UI thread.
	 */
	private int progressBarStatus = 0;
	AlertMessages mess;
	ArrayList<Object> is_update;
	/**
	 * isFirstTime defaults to true when the preference key is absent, so a fresh install takes the
	 * download path.
	 */
	Boolean isFirstTime, isFirstTime2;
	Toast toast;

	boolean updates = false;
	int update_count = 0;
	ProgressBar progressBar;
	TextView progress_text;
	/**
	 * Set to true by any failing step in run() or in the download thread. It is read once, after
	 * the download thread has ended, to choose handler message 1 (retry/reset prompt) or 0 (main
	 * screen).
	 */
	private boolean interrput = false;

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "message" extra and discards it; an intent without extras makes
			// getExtras() return null and this line throws.
			intent.getExtras().getString("message");
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mess = new AlertMessages(this);
		// Posting setContentView makes it run after onCreate returns; nothing below touches the
		// splash layout's views, only the separately inflated dialog view.
		Runnable showSplash = new Runnable() {
			@Override
			public void run() {
				setContentView(R.layout.splash);
			}
		};
		new Handler().post(showSplash);

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();

		try {
			int realWidth;
			int realHeight;

			// From API 17, getRealMetrics includes system decoration areas. Older versions call
			// the hidden getRawWidth/getRawHeight through reflection. Any failure leaves
			// Constant.WIDTH and HEIGHT unchanged and is only logged.
			if (Build.VERSION.SDK_INT >= 17) {
				// new pleasant way to get real metrics
				display.getRealMetrics(metrics);
				realWidth = metrics.widthPixels;
				realHeight = metrics.heightPixels;

				Constant.WIDTH = realWidth;
				Constant.HEIGHT = realHeight;

			} else {
				// reflection for older versions
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				realWidth = (Integer) mGetRawW.invoke(display);
				realHeight = (Integer) mGetRawH.invoke(display);

				Constant.WIDTH = realWidth;
				Constant.HEIGHT = realHeight;
			}

			System.out
					.println("Width: " + Constant.WIDTH + " Height: " + Constant.HEIGHT);

		} catch (Exception e) {
			e.printStackTrace();
		}

		is_update = new ArrayList<Object>();
		DBAdapter db = new DBAdapter(this);
		db.open();

		// The first column of tbl_Login becomes the customer id used in every sync request and in
		// the download URL. getString(0) is called without moving the cursor, so this relies on
		// row_query returning a cursor already on its first row.
		Cursor c = db.row_query("select * from tbl_Login");
		Constant.CUSTOMER_ID = c.getString(0);
		c.close();
		db.close();

		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = app_preferences.edit();
		isFirstTime = app_preferences.getBoolean("isFirstTime", true);

		// Inflated on every path because handlerProgressBar2 writes to progress1 and progress2; it
		// is attached to main_dialog only on the first-run path.
		LayoutInflater factory = LayoutInflater.from(Splash.this);
		final View DialogView = factory.inflate(R.layout.custom_progress_layout,
				null);

		progress1 = (TextView) DialogView.findViewById(R.id.progress1);
		progress2 = (TextView) DialogView.findViewById(R.id.progress2);

		if (isFirstTime) {

			if (isInternetConnected()) {
				main_dialog = new Dialog(Splash.this, R.style.Theme_Dialog);
				main_dialog.setContentView(DialogView);

				progress_text = (TextView) DialogView.findViewById(R.id.title);
				progress_text.setText(R.string.progress_message1);
				// Kept invisible until run() sends message 1 to handlerProgressBar after the
				// resolution step.
				progress_text.setVisibility(View.INVISIBLE);

				progressBar = (ProgressBar) DialogView
						.findViewById(R.id.progressBar1);
				main_dialog.setCancelable(false);
				main_dialog.setCanceledOnTouchOutside(false);
				progressBar.setProgress(0);
				progressBar.setMax(100);
				progress1.setText("0%");
				progress2.setText("0/100");

				// Set Current Progress
				progressBarStatus = 0;
				// run() starts before the dialog is shown. Its handler messages queue on the UI
				// looper and are processed only after onCreate returns, so the dialog is visible
				// by then.
				new Thread(Splash.this).start();

				main_dialog.show();

				// mark the first-run download as started; until it is done, the next start
				// rebuilds the database as after an upgrade (Splash_main's db_Up)
				editor.putBoolean("isFirstTime", false);
				editor.putBoolean("db_Up", true);
				editor.commit();
			} else {

				// First run without a connection. Try Again keeps isFirstTime true and restarts
				// from Login with the back stack cleared. Later ends the whole process with
				// System.exit(0).
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Splash.this);
				builder.setTitle("No Internet Available!").setPositiveButton(
						"Try Again", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								SharedPreferences app_preferences = PreferenceManager
										.getDefaultSharedPreferences(Splash.this);
								SharedPreferences.Editor editor = app_preferences
										.edit();
								editor.putBoolean("isFirstTime", true);
								editor.commit();

								Intent i = new Intent(Splash.this, Login.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
								setActivityAnimation(Splash.this,
										R.anim.fade_in,
										R.anim.fade_out);
							}
						});
				builder.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							
								System.exit(0);
							}
						});
				AlertDialog alert = builder.create();
				alert.setMessage("Please check your internet connection.");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			}
		} else {
			
			System.out.println("Refresh req in splash:" + isFirstTime);

			// Only fills Constant.PHONE_DENSITY; the resolution id itself is needed only by the
			// first-run download.
			SetResolutionID();

			final DBAdapter dba = new DBAdapter(this);
			dba.open();

			// Set language id
			SharedPreferences app_preferences2 = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor2 = app_preferences2.edit();
			// Holds a language id, not a language code, as written below when the device language
			// is found.
			String locale_lag = app_preferences2.getString("Locale_Lag", "");

			System.out.println("system lang: " + Locale.getDefault().getLanguage());
			// This is a reference comparison. It is true when the key is absent, because getString
			// then returns the same literal passed as the default.
			if (locale_lag == "") {
				System.out.println("pre clear :");

				// Looks up the row for the device language. Columns 1 and 4 supply the id and the
				// code. A match is persisted, so later launches skip this lookup. With no match,
				// the default language is used but not saved, so the lookup repeats on the next
				// launch.
				Cursor c1 = dba.getLanguageID(Locale.getDefault().getLanguage());
				System.out.println("c.getcount() :" + c1.getCount());
				if (c1.getCount() > 0) {

					String LID = c1.getString(1);
					Constant.LANGUAGE_CODE = c1.getString(4);

					System.out.println("got langID: " + LID);
					System.out.println("got langCODE: "
							+ Constant.LANGUAGE_CODE);

					Constant.LANGUAGE_ID = LID;
					editor2.putString("Locale_Lag", Constant.LANGUAGE_ID);
					editor2.commit();
				} else {
					System.out.println("No langID found: ");

					Constant.LANGUAGE_ID = dba.getDefaultLanguage();
					Constant.LANGUAGE_CODE = dba
							.getDefaultLanguageCode(Constant.LANGUAGE_ID);

					System.out.println("got langCODE: "
							+ Constant.LANGUAGE_CODE);
				}

			} else {
				Constant.LANGUAGE_ID = locale_lag;
				System.out.println("store lang: " + locale_lag);
			}
			// Set language id finish

			// Load the Language Code
			Cursor cLang = dba
					.row_query("select Lang from tbl_Language where LanguageID='"
							+ Constant.LANGUAGE_ID + "'");
			Locale locale = new Locale(cLang.getString(0));
			Constant.LANGUAGE_CODE = cLang.getString(0);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());

			dba.close();

			// Wi-Fi or fast mobile runs AsyncTask2 to check for updates. Slow mobile shows a
			// warning and then goes to the main screen. No active network goes straight to the
			// main screen.
			if (isInternetConnected()) {

				try {
					if (Connectivity.isConnected(this)) {

						if (Connectivity.isConnectedWifi(this)) {

							new AsyncTask2().execute();
						} else if (Connectivity.isConnectedMobile(this)) {

							if (Connectivity.isConnectedFast(this)) {

								new AsyncTask2().execute();
							} else {

								final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
										Splash.this);
								alertDialog
										.setTitle(R.string.slow_internet_msg_title3);
								alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
								alertDialog
										.setMessage(R.string.slow_internet_msg_desc3);
								alertDialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent_main();
											}
										});
								alertDialog.create().show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Intent_main();
			}
		}
	}

	/**
	 * First-run sync on a worker thread. It registers the resolution, starts the image download
	 * thread, then runs every sync step in a fixed order while the download proceeds in parallel.
	 * A failing step sets interrput, but the remaining steps still run. The outcome is decided
	 * only after the download thread has ended.
	 */
	public void run() {

		try {

			// The density-based id goes into the download URL.
			final String resolutionid = GetResolutionID();

			ResolutonData obj_resolution = new ResolutonData(Splash.this,
					Constant.CUSTOMER_ID);
			obj_resolution.add_resolution();

			// Message 0 pushes status 1 to the bar; message 1 shows the progress text.
			progressBarStatus = 1;
			handlerProgressBar.sendEmptyMessage(0);
			handlerProgressBar.sendEmptyMessage(1);

			final Thread t = new Thread() {

				public void run() {
					String urlname = "http://downloads.example/default/download/customer_id/"
							+ Constant.CUSTOMER_ID + "/" + "resolution/"
							+ resolutionid;

					HttpURLConnection conn;
					// getContentLength returns -1 when the server sends no length. A length of 0
					// makes the division below throw ArithmeticException, which the outer catch
					// turns into interrput.
					int file_length = 0;
					int BUFFER_SIZE = 8192;
					int total = 0;
					int progress = 0;
					byte buffer[] = new byte[BUFFER_SIZE];
					// Fixed app-private directory; IntentErrormain deletes this same path on
					// reset. Images unpack into its images/ subfolder.
					String PATH = "/data/data/com.zalvanor.berncity/app_my_sub_dir/";
					String ZIP_DIR = PATH + "images/";
					try {
						conn = (HttpURLConnection) new URL(urlname)
								.openConnection();

						conn.connect();
						file_length = conn.getContentLength();

					} catch (Exception e) {

						// A failed connect requests the retry/reset prompt at once and ends this
						// thread, which also lets the wait loop in run() finish.
						interrput = true;
						handler.sendEmptyMessage(1);
						return;
					}

					try {

						String zipfilename = ZIP_DIR;
						if (!zipfilename.endsWith("/")) {
							zipfilename += "/";
						}
						File unzipDir = new File(zipfilename);
						if (!unzipDir.isDirectory()) {
							unzipDir.mkdirs();
						}

						// create a file stream to read the zip
						ZipInputStream zin = new ZipInputStream(
								conn.getInputStream());

						// read the memory values
						FileOutputStream fileOutputStream;

						// write the deflated file to the disk
						BufferedOutputStream bufferedOut = null;

						try {

							// get the next entry in the folder list (the
							// image file in the folder)
							String unzipDirPath = unzipDir.getCanonicalPath()
									+ File.separator;
							ZipEntry ze;
							while ((ze = zin.getNextEntry()) != null) {

								// The entry name is joined to the folder as sent by the server;
								// the canonical check that follows decides whether it is written.
								String path = zipfilename + ze.getName();
								File unzipFile = new File(path);

								// entries must stay inside the unzip folder
								if (!unzipFile.getCanonicalPath().startsWith(
										unzipDirPath)) {
									zin.closeEntry();
									continue;
								}

								// if the entry is a directory, make the
								// directory
								if (ze.isDirectory()) {
									if (!unzipFile.isDirectory()) {
										unzipFile.mkdirs();
									}
								} else {
									// check to make sure the directory in
									// the zip
									// folder has a directory where it can
									// write
									// the file
									File parentDir = unzipFile
											.getParentFile();
									if (null != parentDir) {
										if (!parentDir.isDirectory()) {
											parentDir.mkdirs();
										}
									}

									// initialize the file output stream
									fileOutputStream = new FileOutputStream(
											unzipFile, false);

									// initialize the buffered output stream
									// with a buffer size
									bufferedOut = new BufferedOutputStream(
											fileOutputStream, BUFFER_SIZE);

									try {

										// set the current bits read to 0
										int bits = 0;

										// read the first set of bits
										while ((bits = zin.read(buffer, 0,
												BUFFER_SIZE)) != -1) {

											// total holds the bytes read since the last step. For
											// example, with file_length 7,000,000 and 8192-byte
											// reads, total*70/file_length stays 0 until the 13th
											// read (106,496 bytes gives 1). Then the bar gets +1
											// and both counters reset to 0, so the whole file
											// yields about 70 steps.
											total += bits;
											progress += total * 70
													/ file_length;

											if (progress == 1) {
												progressBarStatus += progress;
												handlerProgressBar
														.sendEmptyMessage(0);
												progress = 0;
												total = progress;
											}

											bufferedOut.write(buffer, 0,
													bits);
											// Flushing after every chunk keeps the file on disk
											// current with the bytes read so far.
											bufferedOut.flush();
										}
										// close the entry
										zin.closeEntry();

									} finally {
										// close the buffered output stream
										// this will also close the
										// fileOutputStream as per the doc
										bufferedOut.close();
									}
								}
							}

						} finally {
							// Closing the zip stream also closes the connection's input stream it
							// wraps.
							zin.close();
						}
					} catch (Exception e) {
						// the download ends on the first error, which fails the first run
						interrput = true;
					}
				}
			};

			// The download runs alongside the sync chain below, and both add to progressBarStatus.
			t.start();

			GlobalSyncData obj_global = new GlobalSyncData(Splash.this,
					Constant.CUSTOMER_ID);

			final DBAdapter dba = new DBAdapter(this);
			dba.open();

			// Each add_* call returns false on failure. Failure only flags interrput, so the chain
			// continues and every step is attempted.
			boolean response_global = obj_global.add_global_sync();
			if (response_global == false) {

				try {
					interrput = true;
					System.out.println("interrput found in global sync");

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			// Thirteen steps add 2 each; the last three add 1 each (from 762 on), so with the
			// initial 1 the sync chain totals 30.
			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			ContactData obj = new ContactData(Splash.this, Constant.CUSTOMER_ID);

			boolean response = obj.add_contact_synch();

			if (response == false) {

				try {
					
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in contact data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			HomeWallpaperData obj2 = new HomeWallpaperData(Splash.this,
					Constant.CUSTOMER_ID);

			boolean response2 = obj2.add_homewallpaper();

			if (response2 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in home wallpaper");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response3 = false;

			PushMessageData obj3 = new PushMessageData(Splash.this,
					Constant.CUSTOMER_ID);
			response3 = obj3.add_Push_Message();

			if (response3 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in push messgae");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response4 = true;
			WebsiteData obj4 = new WebsiteData(Splash.this,
					Constant.CUSTOMER_ID);
			response4 = obj4.add_Website();

			if (response4 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in website");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response5 = true;
			SocialMediaData obj5 = new SocialMediaData(Splash.this,
					Constant.CUSTOMER_ID);
			response5 = obj5.add_SocialMedia();

			if (response5 == false) {

				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in social media");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response6 = true;
			CmsData obj6 = new CmsData(Splash.this, Constant.CUSTOMER_ID);
			response6 = obj6.add_Cms();

			if (response6 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in cms data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response7 = true;
			EventsData obj7 = new EventsData(Splash.this, Constant.CUSTOMER_ID);
			response7 = obj7.add_Events();

			if (response7 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in events data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response8 = true;
			DocumentData obj8 = new DocumentData(Splash.this,
					Constant.CUSTOMER_ID);
			response8 = obj8.add_Document();

			if (response8 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in document data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response9 = true;
			ImageGalleryData obj9 = new ImageGalleryData(Splash.this,
					Constant.CUSTOMER_ID);
			response9 = obj9.add_ImageGallery();

			if (response9 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in image gallery data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response10 = true;
			MusicData obj10 = new MusicData(Splash.this, Constant.CUSTOMER_ID);
			response10 = obj10.add_Music();

			if (response10 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in music data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response11 = true;
			CmsData1 obj11 = new CmsData1(Splash.this, Constant.CUSTOMER_ID);
			response11 = obj11.add_Cms1();

			if (response11 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in cms1 data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response12 = true;
			CmsData2 obj12 = new CmsData2(Splash.this, Constant.CUSTOMER_ID);
			response12 = obj12.add_Cms2();

			if (response12 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in cms2 data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus = progressBarStatus + 2;
			handlerProgressBar.sendEmptyMessage(0);

			boolean response13 = true;
			ImageGalleryData1 obj13 = new ImageGalleryData1(Splash.this,
					Constant.CUSTOMER_ID);
			response13 = obj13.add_ImageGallery();

			if (response13 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in image gallery1 "
							+ " data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The last three sync steps add only 1 each, which keeps the chain's share at exactly
			// 30.
			progressBarStatus++;
			handlerProgressBar.sendEmptyMessage(0);
			boolean response14 = true;
			WebsiteData1 obj14 = new WebsiteData1(Splash.this,
					Constant.CUSTOMER_ID);
			response14 = obj14.add_Website();

			if (response14 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in website1 data");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			progressBarStatus++;
			handlerProgressBar.sendEmptyMessage(0);
			boolean response15 = true;
			ParkingData obj15 = new ParkingData(Splash.this,
					Constant.CUSTOMER_ID);
			response15 = obj15.add_ParkingData();

			if (response15 == false) {
				try {
					stopThread(t);
					interrput = true;
					System.out.println("interrput found in parking data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			progressBarStatus++;
			handlerProgressBar.sendEmptyMessage(0);

			// The database stays open for the whole sync chain and is closed before waiting on the
			// download.
			dba.close();

			// wait for the image download to finish
			while (t.isAlive()) {
			}

			// Failure path: the dialog closes and handler message 1 opens the retry/reset prompt.
			// isFirstTime is already false and db_Up remains true.
			if (interrput == true) {
				 System.out.println("interrput found");
				main_dialog.dismiss();
				progress = String.valueOf(progressBar.getProgress());

				handler.sendEmptyMessage(1);
			} else {
				 System.out.println("no interrput found");

				// db_Up is cleared only when every step and the download succeeded; message 0 then
				// opens the main tabs.
				PreferenceManager.getDefaultSharedPreferences(Splash.this).edit()
						.putBoolean("db_Up", false).commit();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from handlerProgressBar on the UI thread once run() reports the first step.
	 */
	public void stateVisible() {
		progress_text.setVisibility(View.VISIBLE);
	}

	// Handler on which the work should be done
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					Intent mainint = new Intent(Splash.this,
							AppMainTabActivity.class);
					Bundle b = new Bundle();
					b.putString("ModuleName", "");
					b.putString("ModuleId", "");
					b.putString("Resume_Mode", "Splash");
					mainint.putExtras(b);

					startActivity(mainint);
					finish();
					Splash.setActivityAnimation(Splash.this,
							R.anim.fade_in, R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Splash.this);
				builder.setTitle("No Internet Available!").setPositiveButton(
						"Try Again", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									IntentErrormain();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				builder.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									final AlertDialog.Builder builder = new AlertDialog.Builder(
											Splash.this);
									builder.setIcon(android.R.drawable.ic_dialog_alert);
									builder.setTitle("Error!");
									builder.setMessage(
											"Data not download properly. please reset the application")
											.setCancelable(false)
											.setPositiveButton(
													"Reset",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															dialog.cancel();
															IntentErrormain();

														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

				AlertDialog alert = builder.create();
				alert.setMessage("Please check your internet connection.");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			}

		}
	};

	/**
	 * Formats the status carried in the message's "status" extra. Values above 100 are clamped, so
	 * a status of 101 shows "100%" and "100/100".
	 */
	private Handler handlerProgressBar2 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int data = b.getInt("status");
			String perc = String.valueOf(b.getInt("status"));
			if (data > 100) {
				progress1.setText("100" + "%");
				progress2.setText("100" + "/" + "100");
			} else {
				progress1.setText(perc + "%");
				progress2.setText(perc + "/" + "100");
			}
		}
	};

	// this allows publishing of the progress bar changes from the main UI
	private Handler handlerProgressBar = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				Message mesg = new Message();
				Bundle b = new Bundle();
				// progressBarStatus is read when the message is handled, not when it was sent, so
				// several queued messages can show the same value.
				b.putInt("status", progressBarStatus);
				mesg.setData(b);
				handlerProgressBar2.sendMessage(mesg);

				// The bar is checked before setProgress, so the text changes one update after the
				// bar passes 20.
				if (progressBar.getProgress() > 20) {
					progress_text.setText(getString(R.string.progress_message2));
				}
				progressBar.setProgress(progressBarStatus);
			} else {

				progress_text.setText(R.string.progress_message1);
				stateVisible();
			}

		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps a dialog from outliving its activity's window when the activity is
		// destroyed during the download.
		if (main_dialog != null) {
			main_dialog.dismiss();
			main_dialog = null;

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	public boolean isInternetConnected() {
		boolean ret = true;

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null) {
				if (!i.isConnected())
					ret = false;
				if (!i.isAvailable())
					ret = false;
			}
			if (i == null) {
				ret = false;
			}
		} else {

			ret = false;
		}

		return ret;
	}

	/**
	 * overridePendingTransition is looked up and invoked through reflection. Any lookup or invoke
	 * failure is swallowed. It must be called right after startActivity or finish to affect that
	 * transition.
	 */
	public static void setActivityAnimation(Activity activity, int in, int out) {
		try {
			Method method = Activity.class.getMethod(
					"overridePendingTransition", int.class, int.class);
			method.invoke(activity, in, out);
		} catch (Exception e) {
			// animation is optional
		}
	}

	/**
	 * Full reset. It clears the database through DBAdapter.Delete and removes all downloaded
	 * files. If the database file is absent, it copies the bundled one from assets. isFirstTime is
	 * set back to true so the next Splash repeats the first-run download. Finally it restarts at
	 * Login with the back stack cleared.
	 */
	public void IntentErrormain() {
		DBAdapter dba = new DBAdapter(this);
		dba.Delete();
		Util.deleteFiles("/data/data/com.zalvanor.berncity/app_my_sub_dir/");
		try {
			File f = new File("/data/data/com.zalvanor.berncity/databases/database");
			// The asset copy happens only when the database file does not exist; an existing file
			// is kept in whatever state Delete left it.
			if (!f.exists()) {
				InputStream databaseInputStream1 = getAssets().open(
						"database");

				ImportDatabase ipd = new ImportDatabase(
						databaseInputStream1);
				ipd.copyDataBase();
				System.out.println("Database copied");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(Splash.this);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("isFirstTime", true);
		editor.commit();
		Intent i = new Intent(Splash.this, Login.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		setActivityAnimation(Splash.this, R.anim.fade_in,
				R.anim.fade_out);
	}

	/**
	 * Opens the main tabs with the same extras as handler message 0, adding NEW_TASK and CLEAR_TOP
	 * flags.
	 */
	public void Intent_main() {
		Intent mainint = new Intent(this, AppMainTabActivity.class);
		mainint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putString("ModuleName", "");
		b.putString("ModuleId", "");
		b.putString("Resume_Mode", "Splash");
		mainint.putExtras(b);
		startActivity(mainint);
		finish();
		
		setActivityAnimation(Splash.this, R.anim.fade_in,
				R.anim.fade_out);
	}

	// does nothing; the download thread is left running
	private synchronized void stopThread(Thread theThread) {
	}

	String getDeviceID(TelephonyManager phonyManager) {

		// getDeviceId needs the phone-state permission. A null result becomes "not available"; the
		// switch below has no cases, so the phone type does not change the result.
		String id = phonyManager.getDeviceId();

		if (id == null) {
			id = "not available";
		}

		int phoneType = phonyManager.getPhoneType();

		switch (phoneType) {
		default:
			break;
		}

		return id;
	}

	/**
	 * Maps screen density to the server's resolution id. Low, medium and high give "8"; xhigh
	 * gives "4". Any other density, such as xxhigh, keeps the default "4" and leaves
	 * Constant.PHONE_DENSITY unchanged.
	 */
	public String GetResolutionID() {

		String resolutionid = "4";

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			Constant.PHONE_DENSITY = "LOW";
			resolutionid = "8";
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Constant.PHONE_DENSITY = "MEDIUM";
			resolutionid = "8";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			Constant.PHONE_DENSITY = "HIGH";
			resolutionid = "8";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			Constant.PHONE_DENSITY = "XHIGH";
			resolutionid = "4";
			break;
		}

		return resolutionid;
	}

	/**
	 * Same density mapping as GetResolutionID but without computing an id; densities not listed
	 * leave PHONE_DENSITY as it was.
	 */
	public void SetResolutionID() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			Constant.PHONE_DENSITY = "LOW";
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Constant.PHONE_DENSITY = "MEDIUM";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			Constant.PHONE_DENSITY = "HIGH";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			Constant.PHONE_DENSITY = "XHIGH";
			break;
		}
	}

	/**
	 * Sends the customer id, device token, registration id and API key to Webservice.Gcm on a new
	 * thread; errors are only logged.
	 */
	public void sending_device_info() {
		new Thread() {
			public void run() {
				super.run();
				try {

					Webservice.Gcm(Constant.CUSTOMER_ID,
							Constant.device_token, Constant.regi_id,
							Constant.API_KEY);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Refresh check for launches after the first. It shows a spinner, asks RefreshData whether new
	 * data exists, and then either offers a download or goes to the main screen.
	 */
	class AsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Defaults to false, so an exception in doInBackground counts as "no update" and leads
		 * straight to the main screen.
		 */
		boolean cnt;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Splash.this);
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mProgressDialog.setTitle(getString(R.string.refresh_wait));
			mProgressDialog.setMessage(getString(R.string.refresh_title));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				RefreshData update_data = new RefreshData(
						getApplicationContext(), Constant.CUSTOMER_ID);
				// add_data runs on the background thread. It is given the application context, so
				// it does not hold this activity.
				cnt = update_data.add_data();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return cnt;
		}

		@Override
		protected void onPostExecute(Boolean cnt) {
			mProgressDialog.dismiss();
			if (cnt) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Splash.this);
				builder.setTitle(R.string.update_new)
						.setPositiveButton(R.string.download_,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Download hands control to AsyncCallTask; this activity
										// does not navigate on its own in that case.
										new AsyncCallTask(Splash.this)
												.execute("");

									}
								});
				builder.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Later skips the update and opens the main tabs with the stored
								// data.
								Intent_main();
							}
						});
				AlertDialog alert = builder.create();
				alert.setMessage(getString(R.string.update_new_msg));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();

			} else {
				Intent_main();
			}
		}

	}

}
