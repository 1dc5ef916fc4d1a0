/*
 * Builds the app's main tab screen from module rows in a local database. It first settles the UI
 * language, copies styling values into static Constant fields, and adds at most three module tabs
 * plus a closing "More" tab, each hosting a tab-group activity. The intent extras ModuleName,
 * ModuleId and Resume_Mode decide which tab opens first and whether the resume work runs. An
 * unread count kept in the "Push_Msg_Notify" preferences appears as a badge on the push-message
 * tab and is cleared when that tab is touched or selected while online. On resume, depending on
 * the connection, a background refresh may start and offer an update dialog.
 */
package com.zalvanor.berncity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvanor.adapter.MediaAdapter;
import com.zalvanor.async.AsyncCallTask;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.tabgroup.TabGroupBalance;
import com.zalvanor.tabgroup.TabGroupCms;
import com.zalvanor.tabgroup.TabGroupCms1;
import com.zalvanor.tabgroup.TabGroupCms2;
import com.zalvanor.tabgroup.TabGroupContact;
import com.zalvanor.tabgroup.TabGroupDocument;
import com.zalvanor.tabgroup.TabGroupEvents;
import com.zalvanor.tabgroup.TabGroupHomeWallpaper1;
import com.zalvanor.tabgroup.TabGroupImageGallery;
import com.zalvanor.tabgroup.TabGroupImageGallery1;
import com.zalvanor.tabgroup.TabGroupMore;
import com.zalvanor.tabgroup.TabGroupMusic;
import com.zalvanor.tabgroup.TabGroupParking;
import com.zalvanor.tabgroup.TabGroupPushMessage;
import com.zalvanor.tabgroup.TabGroupSocialMedia;
import com.zalvanor.tabgroup.TabGroupWebsite;
import com.zalvanor.tabgroup.TabGroupWebsite1;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.Locale;

/**
 * Hosts one tab per module; onCreate must build every tab through addTab1 before onResume looks up
 * tab indicators by their tag.
 */
public class TabSample extends TabActivity implements View.OnClickListener {

	/**
	 * Preferences file and key where addTab1 stores the parsed ModuleId when the screen is opened
	 * on More.
	 */
	private static final String PREFS_NAME = "Link_Module";
	private static final String PREF_VALUE = "Link_Module_Value";
	/**
	 * Preferences file and int key for the unread push count shown on the push tab's badge; a
	 * value of zero means no badge is shown.
	 */
	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";
	/**
	 * Indicator of the tab the change listener last colored as selected; clearSelection turns it
	 * white again before it is replaced.
	 */
	View LastSelectedview = null;
	View Layout_view = null;
	TextView TextView_Count = null;
	Boolean isFirstTime;
	String ModuleId;
	private int PushNotifyValue;
	TextView Push_notify_count;
	FrameLayout layout;
	String push_tabName = "";
	private int PushNotifyDefaultValue = 0;
	boolean is_tab_click;
	/**
	 * An empty moduleName means no start tab was requested; a Resume_Mode of "Splash" skips the
	 * resume badge and refresh work once.
	 */
	String moduleName = "", Resume_Mode = "";
	/**
	 * Index of the tab to select after building. It stays 100 unless a module label matches the
	 * requested name, or the name is More, which maps to 3, the More tab's position when three
	 * module tabs come before it.
	 */
	int Goto = 100;
	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// moduleName and Resume_Mode are later compared with equals, so the launching intent is
		// expected to supply these extras.
		Bundle extras = getIntent().getExtras();
		moduleName = extras.getString("ModuleName");
		Resume_Mode = extras.getString("Resume_Mode");
		ModuleId = extras.getString("ModuleId");
		System.out.println("ModuleName: " + moduleName);
		System.out.println("ModuleId: " + ModuleId);
		MediaAdapter.initView();
		// Publishes this activity through a static field so other classes can reach it.
		Constant.TABSAMPLE_CONTEXT = TabSample.this;
		try {

			DBAdapter dba = new DBAdapter(this);
			dba.open();
			SharedPreferences app_preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			getResources().getConfiguration().locale.getLanguage();

			SharedPreferences.Editor editor = app_preferences.edit();
			// Locale_Lag holds a saved language ID; an empty value means none is saved yet, so the
			// device language is looked up in the database.
			String locale_lang = app_preferences.getString("Locale_Lag", "");

			if (locale_lang == "") {
				System.out.println("pre clear :");
				// get id of current app language
				Cursor c = dba.getLanguageID(Locale.getDefault().getLanguage());
				System.out.println("c.getcount() :" + c.getCount());

				// In the matched row, column 1 is the language ID and column 4 its code; only the
				// ID is saved, so later launches take the branch that reuses it.
				if (c.getCount() > 0) {
					String LID = c.getString(1);
					Constant.LANGUAGE_CODE = c.getString(4);
					System.out.println("got langID: " + LID);
					System.out.println("got langCODE: " + Constant.LANGUAGE_CODE);
					Constant.LANGUAGE_ID = LID;
					editor.putString("Locale_Lag", Constant.LANGUAGE_ID);
					editor.commit();
				} else {
					System.out.println("No langID found: ");
					// The device language has no row, so the database default is used and nothing
					// is saved; the lookup runs again on the next launch.
					Constant.LANGUAGE_ID = dba.getDefaultLanguage();
					// Get Language code from table..
					Constant.LANGUAGE_CODE = dba.getDefaultLanguageCode(Constant.LANGUAGE_ID);
					System.out.println("got langCODE: " + Constant.LANGUAGE_CODE);
				}
			} else {
				Constant.LANGUAGE_ID = locale_lang;
			}
			// Whichever path ran, the Lang column for the chosen ID becomes both the app locale
			// and LANGUAGE_CODE, replacing any code set above.
			Cursor cLang = dba
					.row_query("select Lang from tbl_Language where LanguageID='"
							+ Constant.LANGUAGE_ID + "'");
			Locale locale = new Locale(cLang.getString(0));
			Constant.LANGUAGE_CODE = cLang.getString(0);

			// Updating the base context's configuration makes resources read after this point,
			// such as the R.string.more tab label, come from the chosen language.
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			// The configuration row is read by position: indices 0 to 18 fill the font, list,
			// header and tab style fields, so the array needs at least 19 entries.
			String[] font_data = dba.getConfigration();

			if (font_data != null) {
				System.out.println("font_data: " + font_data.length);
				Constant.FONT_TYPE = font_data[0];
				Constant.FONT_COLOR = font_data[1];
				Constant.FONT_SIZE = font_data[2];
				Constant.SPACING = font_data[3];
				Constant.THEME_COLOR = font_data[4];
				Constant.SEPRATOR_COLOR = font_data[5];
				Constant.LIST_TOP_COLOR = font_data[6];
				Constant.LIST_CENTER_COLOR = font_data[7];
				Constant.LIST_BOTTOM_COLOR = font_data[8];
				Constant.LIST_FONT_TYPE = font_data[9];
				Constant.LIST_FONT_COLOR = font_data[10];
				Constant.LIST_BACKGROUND_COLOR = font_data[11];
				Constant.LIST_FONT_SIZE = font_data[12];
				Constant.HEADER_FONT_TYPE = font_data[13];
				Constant.HEADER_FONT_COLOR = font_data[14];
				Constant.HEADER_FONT_SIZE = font_data[15];
				Constant.INVERT_MORE = font_data[16];
				Constant.TAB_BACKGROUND_COLOR = font_data[17];
				Constant.TAB_SELECT_COLOR = font_data[18];
			}

			// Module rows for the language: column 0 is the module type, column 1 the icon image
			// name, and column 2 the label that becomes the tab's tag and title.
			Cursor c1 = dba.getModules(Constant.LANGUAGE_ID);
			if (c1.getCount() > 0) {
				System.out.println("c1.getcount() : " + c1.getCount());
			}

			// Label of the type 3 module, the one built with TabGroupPushMessage. onResume and the
			// tab listeners compare it with tab tags to find the push tab.
			Cursor c = dba.getPushScreenName("3", Constant.LANGUAGE_ID);
			if (c.getCount() > 0) {
				push_tabName = c.getString(0);
			}
			System.out.println("push tab name: " + push_tabName);

			// Module_Names is rebuilt from empty so that it lists the labels of the tabs created
			// below, in the order they are added.
			Constant.Module_Names.clear();
			// at most three module tabs, the "More" tab is added afterwards
			for (int j = 0; j < 3 && j < c1.getCount(); j++) {

				// Column 0 picks the tab-group activity. Each branch records the label, sets Goto
				// to the loop index when the label matches the requested name (ignoring case,
				// never for an empty name), and passes the type as the indicator's view ID. For
				// example, rows of types 4, 8, 3 with ModuleName equal to the second row's label
				// give Goto 1.
				if (c1.getString(0).equalsIgnoreCase("1")) {
					// "1","TabGroupContact" Contact Menu
					System.out.println("load TabGroupContact: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals("")) {
						Goto = j;
					}
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupContact.class, 0, 1);
				} else if (c1.getString(0).equalsIgnoreCase("2")) {
					// "2","TabGroupHomeWallpaper1" Home-Wallpaper
					System.out.println("load TabGroupHomeWallpaper1: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupHomeWallpaper1.class, 0, 2);
				} else if (c1.getString(0).equalsIgnoreCase("3")) {
					/* Push Message Setting */
					System.out.println("load TabGroupPushMessage: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupPushMessage.class, 0, 3);
				} else if (c1.getString(0).equalsIgnoreCase("4")) {

					System.out.println("load TabGroupCms: " + c1.getString(2));

					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupCms.class, 0, 4);

				} else if (c1.getString(0).equalsIgnoreCase("5")) {
					// "5","TabGroupEvents" Event Module
					System.out.println("load TabGroupEvents: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupEvents.class, 0, 5);

				} else if (c1.getString(0).equalsIgnoreCase("6")) {
					// "6","TabGroupDocument" Document module
					System.out.println("load TabGroupDocument: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupDocument.class, 0, 6);

				} else if (c1.getString(0).equalsIgnoreCase("7")) {
					// "7","TabGroupImageGallery"//Photos
					System.out.println("load TabGroupImageGallery: " + "");
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupImageGallery.class, 0, 7);
				} else if (c1.getString(0).equalsIgnoreCase("8")) {
					// "8","TabGroupWebsite" ///Web site
					System.out.println("load TabGroupWebsite: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals("")) {
						Goto = j;
						System.out.println("ModuleName: " + moduleName
								+ " And Go to:= " + Goto);
					}
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupWebsite.class, 0, 8);

				} else if (c1.getString(0).equalsIgnoreCase("9")) {
					// "9","TabGroupSocialMedia" Social Media
					System.out.println("load TabGroupSocialMedia: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupSocialMedia.class, 0, 9);

				} else if (c1.getString(0).equalsIgnoreCase("10")) {
					// "10","TabGroupCms1"
					System.out.println("load TabGroupCms1: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupCms1.class, 0, 10);

				} else if (c1.getString(0).equalsIgnoreCase("11")) {
					// "11","TabGroupCms2"
					System.out.println("load TabGroupCms2: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupCms2.class, 0, 11);
				} else if (c1.getString(0).equalsIgnoreCase("12")) {
					// "12","TabGroupImageGallery1" Image Gallery
					System.out.println("load TabGroupImageGallery1: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;

					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupImageGallery1.class, 0, 12);

				} else if (c1.getString(0).equalsIgnoreCase("13")) {
					// "13","TabGroupMusic"
					System.out.println("load TabGroupMusic: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupMusic.class, 0, 13);

				}
				else if (c1.getString(0).equalsIgnoreCase("14")) {
					// "14","TabGroupWebsite1"
					System.out.println("load TabGroupWebsite1: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupWebsite1.class, 0, 14);
				} else if (c1.getString(0).equalsIgnoreCase("15")) {
					// "15","TabGroupParking"
					System.out.println("load TabGroupParking: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupParking.class, 0, 15);
				} else if (c1.getString(0).equalsIgnoreCase("16")) {
					// "16","TabGroupBalance"
					System.out.println("load TabGroupBalance: "
							+ c1.getString(2));
					Constant.Module_Names.add(c1.getString(2));
					if (moduleName.equalsIgnoreCase(c1.getString(2))
							&& !moduleName.equals(""))
						Goto = j;
					this.addTab1(c1.getString(2), c1.getString(1),
							TabGroupBalance.class, 0, 16);
				}

				// Moves to the next row. A row with an unknown type still uses up one of the three
				// slots but adds no tab.
				c1.moveToNext();
			}
			c1.close();
			dba.close();
			// A request for More points at index 3 whatever Goto was set to above.
			if (moduleName.equals("More")) {
				Goto = 3;
				System.out.println("go to value for more: " + Goto);
			}
			// The More tab is added last, with its label from resources, the more drawable in
			// place of an image file, and view ID 17.
			this.addTab1(getString(R.string.more), null, TabGroupMore.class,
					R.drawable.more, 17);

			// Goto 0 is skipped because the first tab added is already current; any other value is
			// selected, so Goto 2 opens the third tab.
			if (Goto != 0) {
				System.out.println("go to value for more: " + Goto);
				getTabHost().setCurrentTab(Goto);
			}
		} catch (Exception e) {
			// A failure anywhere above is printed, and the screen keeps whatever tabs were added
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the connectivity service exists and its active network is both
	 * connected and available; a null service or no active network gives false.
	 */
	public boolean isInternetConnected() {

		boolean ret = true;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (!networkInfo.isConnected())
					ret = false;
				if (!networkInfo.isAvailable())
					ret = false;
			}
			if (networkInfo == null)
				ret = false;
		} else
			ret = false;
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// IS_BACKGROUND is false while this screen is in front and set true again in onPause and
		// onStop, so other code can check it.
		Constant.IS_BACKGROUND = false;
		Log.i("***Resume Tab", "Im currently in tab with index::"
				+ getTabHost().getCurrentTabTag());
		System.out.println("Resume Mode: " + Resume_Mode);
		// After a launch marked Splash, the badge update and refresh are skipped once; Resume_Mode
		// is cleared at the end so that later resumes run them.
		if (!Resume_Mode.equals("Splash")) {
			if (!push_tabName.equals("")) {
				// Finds the indicator whose tag equals the push tab's label, as set by addTab1,
				// and shows the stored count on its badge. A count of zero leaves the badge as it
				// was.
				int numberOfTabs = 0;
				numberOfTabs = this.getTabHost().getTabWidget().getChildCount();
				SharedPreferences settings = getSharedPreferences(
						PUSH_PREFS_NAME, Context.MODE_APPEND);
				PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
						PushNotifyDefaultValue);

				for (int t = 0; t < numberOfTabs; t++) {

					System.out.println("Tab names: "
							+ getTabHost().getTabWidget().getChildAt(t)
									.getTag());
					if (push_tabName.equals(getTabHost().getTabWidget()
							.getChildAt(t).getTag())) {
						System.out.println("Push_Module_Position: " + t);

						View v = getTabHost().getTabWidget().getChildAt(t)
								.findViewWithTag(push_tabName);
						FrameLayout Notify_icon_Layout = (FrameLayout) v
								.findViewById(R.id.icon_notify_layout);
						TextView Push_count = (TextView) v
								.findViewById(R.id.push_notify_count);

						if (PushNotifyValue != 0) {
							Push_count.setText(String.valueOf(PushNotifyValue));
							Notify_icon_Layout.setVisibility(View.VISIBLE);
						}
					}

				}
			}
			cheackin();
		}
		Resume_Mode = "";
	}

	/**
	 * Records the screen density first. The refresh task starts when Connectivity.isConnectedWifi
	 * is true, or when isConnectedMobile and isConnectedFast are both true. When the link is
	 * mobile but not fast, an alert is shown instead; in every other case nothing happens.
	 */
	private void cheackin() {

		SetResolutionID();
		if (isInternetConnected()) {
			try {
				if (Connectivity.isConnected(this)) {
					if (Connectivity.isConnectedWifi(this)) {
						new AsyncTask2().execute();
					} else if (Connectivity.isConnectedMobile(this)) {
						if (Connectivity.isConnectedFast(this)) {
							new AsyncTask2().execute();
						} else {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									TabSample.this);

							// Setting Dialog Title
							alertDialog
									.setTitle(R.string.slow_internet_msg_title3);

							// Setting Dialog Message
							alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog
									.setMessage(R.string.slow_internet_msg_desc3);

							// Setting Positive "OK" Button
							alertDialog.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

										}
									});
							// Showing Alert Message
							AlertDialog dia = alertDialog.create();
							dia.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the app as in the background; onResume clears the flag.
		Constant.IS_BACKGROUND = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		Constant.IS_BACKGROUND = true;
		System.out.println("Tabsample onStop(): ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	View tabIndicator;

	/**
	 * Adds one tab whose content is an intent for activityClass and whose indicator is inflated
	 * from tab_indicator. labelId is the tab tag, the title and the key matched against
	 * push_tabName, and module_id becomes the indicator's view ID. Other code finds tabs through
	 * these values.
	 */
	public void addTab1(String labelId, String image_name,
			Class<?> activityClass, int drawableId, int module_id) {
		TabHost tabHost = this.getTabHost();

		Intent intent = new Intent(this, activityClass);
		// When the screen was opened on More, ModuleId must parse as an int. The value is written
		// on each call, so once for every tab.
		if (moduleName.equals("More")) {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = settings.edit();
			// put your value
			editor.putInt(PREF_VALUE, Integer.parseInt(ModuleId));

			// commits your edits
			editor.commit();
		}

		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec(labelId);
		String classname = activityClass.getSimpleName();

		SharedPreferences settings = getSharedPreferences(PUSH_PREFS_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		// The stored unread count is read again for each tab; the listeners registered below also
		// use this field.
		PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
				PushNotifyDefaultValue);

		System.out.println("load push notify value: " + PushNotifyValue);
		tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);

		// A value of 1 is treated as no tint; any other value is applied as the color of the
		// indicator background.
		if (Util.Tab_BackColorcode() != 1) {
			tabIndicator.getBackground().setColorFilter(
					Util.Tab_BackColorcode(), PorterDuff.Mode.SRC_IN);
		}
		layout = (FrameLayout) tabIndicator
				.findViewById(R.id.icon_notify_layout);
		Push_notify_count = (TextView) tabIndicator
				.findViewById(R.id.push_notify_count);
		tabIndicator.setId(module_id);
		tabIndicator.setTag(labelId);
		// The push tab's indicator is published through Constant.PUSH_VIEW. When the count is
		// nonzero, its badge shows that number and the same value is written back.
		if (classname.equalsIgnoreCase("TabGroupPushMessage")) {
			Constant.PUSH_VIEW = tabIndicator;

			if (PushNotifyValue != 0) {
				Layout_view = layout;
				Push_notify_count.setText(String.valueOf(PushNotifyValue));
				Layout_view.setVisibility(View.VISIBLE);
				System.out.println("Set PUSH COUNT Value: " + PushNotifyValue);
				editor.putInt(PUSH_PREF_VALUE, PushNotifyValue);
				// commits your edits
				editor.commit();
			}
		}
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);

		icon.setImageResource(drawableId);

		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setImageBitmap(Util.ImgBitFromFile(image_name));
		// Unselected tabs use a white icon and title; the change listener gives the selected tab
		// the select color.
		icon.setColorFilter(Color.WHITE);
		title.setTextColor(Color.WHITE);
		// An image file name takes priority; the More tab passes null and so gets its drawable.
		if (image_name != null) {
			icon.setImageBitmap(Util.ImgBitFromFile(image_name));
		} else {
			icon.setImageResource(drawableId);
		}

		if (!moduleName.equals("")) {
			System.out.println("here set current tab:");
			tabHost.setCurrentTab(Goto);
		}
		// The tab host keeps one change listener, so the one set by the last addTab1 call, for the
		// More tab, is the one in effect. When the new tab is the push tab and the device is
		// online, it hides the badge and zeroes the stored count. It then colors the new tab with
		// the select color and resets the previous tab to white.
		this.getTabHost().setOnTabChangedListener(

		new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabName) {
				Log.i("***Selected Tab", "Im currently in tab with index::"
						+ tabHost.getCurrentTab());
				View v = tabHost.getCurrentTabView();
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				TextView tabTitle = (TextView) v.findViewById(R.id.title);
				FrameLayout Notify_icon_Layout = (FrameLayout) v
						.findViewById(R.id.icon_notify_layout);

				if (Util.isInternetConnected(TabSample.this)) {
					if (push_tabName.equalsIgnoreCase(tabName)) {
						if (PushNotifyValue != 0) {
							Notify_icon_Layout.setVisibility(View.GONE);
							editor.putInt(PUSH_PREF_VALUE, 0);
							// commits your edits
							editor.commit();
						}
					}
				}

				icon.setColorFilter(Util.Tab_SelectColorcode());
				tabTitle.setTextColor(Util.Tab_SelectColorcode());
				// The old view is reset before LastSelectedview is overwritten; in the other order
				// the previous tab's colors would not be restored.
				clearSelection();
				LastSelectedview = v;
				System.out.println("selected tab name: " + tabName);
			}
		});
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		tabHost.addTab(spec);
		int numberOfTabs = 0;
		numberOfTabs = tabHost.getTabWidget().getChildCount();

		// Touch listeners are attached again to every indicator each time a tab is added, so after
		// the last call every tab has one. On finger up, touching the push tab while online hides
		// its badge and zeroes the count, even when the tab is already selected. Returning false
		// lets the tab host still treat the touch as a selection.
		for (int t = 0; t < numberOfTabs; t++) {

			tabHost.getTabWidget().getChildAt(t)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								String currentSelectedTag = TabSample.this
										.getTabHost().getCurrentTabTag();

								String currentTag = (String) v.getTag();
								if (Util.isInternetConnected(TabSample.this)) {
									if (push_tabName
											.equalsIgnoreCase(currentTag)) {

										FrameLayout Notify_icon_Layout = (FrameLayout) v
												.findViewById(R.id.icon_notify_layout);
										Notify_icon_Layout
												.setVisibility(View.GONE);
										editor.putInt(PUSH_PREF_VALUE, 0);
										// commits your edits
										editor.commit();
									}
								}
								Log.d(this.getClass().getSimpleName(),
										"currentSelectedTag: "
												+ currentSelectedTag
												+ " currentTag: " + currentTag);

								// The More tab's tag is the localized R.string.more text, so this
								// only matches when that text equals More ignoring case. The tab
								// group in GET_PARENT then goes back to its first screen.
								if (currentTag.equalsIgnoreCase("More")
										&& Constant.GET_PARENT != null) {
									{
										TabGroupActivity parentActivity = (TabGroupActivity) Constant.GET_PARENT;
										parentActivity.backToFirst();
									}
								}
							}
							return false;
						}
					});
		}
	}

	/**
	 * Gives the previously selected indicator a white icon and title again; when nothing has been
	 * selected yet, it does nothing.
	 */
	private void clearSelection() {

		if (LastSelectedview != null) {
			ImageView icon = (ImageView) LastSelectedview
					.findViewById(R.id.icon);
			TextView title2 = (TextView) LastSelectedview
					.findViewById(R.id.title);

			icon.setColorFilter(Color.WHITE);
			title2.setTextColor(Color.WHITE);

		}
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Runs RefreshData.add_data off the main thread behind a progress dialog. When that returns
	 * true, it offers an update whose positive button pushes this activity onto
	 * Constant.activity_stack and starts AsyncCallTask.
	 */
	class AsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Result of add_data. It stays false if the refresh throws, so no update dialog is shown
		 * in that case.
		 */
		boolean cnt;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is created and reused for every run, then set up again before it is
			// shown.
			if (mProgressDialog == null)
				mProgressDialog = new ProgressDialog(TabSample.this);
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mProgressDialog.setTitle(getString(R.string.refresh_wait));
			mProgressDialog.setMessage(getString(R.string.refresh_title));
			mProgressDialog.setProgressStyle(android.R.attr.progressBarStyle);
			mProgressDialog.setCancelable(true);

			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... urls) {
			try {
				// Uses the application context, so the refresh does not depend on this activity's
				// lifetime; CUSTOMER_ID is read from the shared constants.
				RefreshData update_data = new RefreshData(getApplicationContext(), Constant.CUSTOMER_ID);
				cnt = update_data.add_data();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cnt;
		}

		@Override
		protected void onPostExecute(Boolean cnt) {
			// The progress dialog is dismissed whatever the result was, before the update prompt
			// is shown.
			mProgressDialog.dismiss();
			if (cnt) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TabSample.this);

				builder.setTitle(R.string.update_new);
				// Add the buttons
				builder.setPositiveButton(R.string.download_,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK button
								Constant.activity_stack.add(TabSample.this);
								new AsyncCallTask(TabSample.this)
										.execute("");
							}
						});
				builder.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// User cancelled the dialog
								dialog.dismiss();
							}
						});
				// Create the AlertDialog
				AlertDialog alert = builder.create();

				alert.setMessage(getString(R.string.update_new_msg));
				alert.setIcon(android.R.drawable.ic_dialog_alert);

				alert.show();
			}

		}

	}

	/**
	 * Maps the display's density bucket to a label in Constant.PHONE_DENSITY. Any density other
	 * than the four listed, such as 480 dpi, leaves the earlier value unchanged.
	 */
	public void SetResolutionID() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// low density (120)
			Constant.PHONE_DENSITY = "LOW";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			// medium density (160)
			Constant.PHONE_DENSITY = "MEDIUM";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			// high density (240)
			Constant.PHONE_DENSITY = "HIGH";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			// extra-high density (320)
			Constant.PHONE_DENSITY = "XHIGH";
			break;
		}
	}
}
