/*
 * Builds a bottom tab bar whose tabs come from module rows stored in a local database for the
 * current language. It keeps one fragment stack per tab and shows the top fragment of the selected
 * tab in a single shared content frame. onCreate loads display settings and the language, adds up
 * to three module tabs and a closing More tab, and may jump to the tab named by the ModuleName
 * extra. Tab changes go through the listener, which recolours indicators, clears the push badge,
 * and either seeds an empty stack or re-shows its top fragment. Pushes and pops on the stacks
 * happen only in pushFragments and popFragments. onResume redraws the push badge and, on a usable
 * connection, starts a background refresh that can offer a download.
 */
package com.zalvanor.berncity.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvanor.async.AsyncCallTask;
import com.zalvanor.berncity.Connectivity;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.RefreshData;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class AppMainTabActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * Preference file and key where addTab1 saves ModuleId as an int when the activity was opened
	 * for the More tab.
	 */
	private static final String PREFS_NAME = "Link_Module";
	private static final String PREF_VALUE = "Link_Module_Value";

	// Preference file. Used for Push notification
	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";
	/**
	 * This key holds the unread push count. addTab1 and onResume read it to draw the badge, and
	 * selecting the push tab resets it to 0.
	 */
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";

	// Shared Preference
	SharedPreferences settings;
	/**
	 * Opened in onCreate. The listener, addTab1 and onResume each open their own local copies of
	 * the same preference file instead of using these.
	 */
	SharedPreferences.Editor editor;

	TextView TextView_Count = null;

	/**
	 * Shared by every addTab1 call, which replaces it with a new spec before the tab is added.
	 */
	TabHost.TabSpec spec = null; // Resusable TabSpec for each tab

	/**
	 * Indicator of the previously selected tab. clearSelection turns it back to white before the
	 * new tab is recorded here.
	 */
	View LastSelectedview = null; // To store selected category view object
	/**
	 * Points at the push badge frame once addTab1 finds a nonzero count for the push tab.
	 */
	View Layout_view = null; // To identify view Types normal and notification Type
	View tabIndicator; // To set custom view
	/**
	 * Static so the static showTabs and hideTabs can reach it without an instance. It always
	 * refers to the host of the most recently created activity.
	 */
	private static TabHost mTabHost; // Creating tabhost
	/**
	 * Keyed by tab tag, such as "tab_home_identifier". onCreate creates an empty stack for each
	 * tab it adds. The listener, pushFragments, popFragments and onBackPressed look up a stack by
	 * tag, so it must exist before they run.
	 */
	private HashMap<String, Stack<Fragment>> mStacks; // Stack of fragment and fragment names
	/**
	 * Set only by the tab change listener. Back handling and activity results act on this tab's
	 * stack.
	 */
	private String mCurrentTab; // Id of the current tab
	ProgressDialog mProgressDialog; // Progress dialog for data refresh
	/**
	 * Push badge frame of the indicator inflated most recently by addTab1.
	 */
	FrameLayout layout; // FrameLayout to show Notification

	/**
	 * Loaded in onCreate and kept static for showTabs and hideTabs.
	 */
	static Animation animDown;
	static Animation animUp;

	private int PushNotifyValue; // To hold Push notification Value
	TextView Push_notify_count; // To hold Push notification Textview Value

	String push_tabName;
	/**
	 * Count used when no push count has been stored yet.
	 */
	private int PushNotifyDefaultValue = 0; // To hold Default push value

	/**
	 * Comes from the intent extras. When moduleName is "More", addTab1 parses it as an int, so it
	 * must then hold digits; otherwise the parse throws and onCreate's catch stops adding tabs.
	 */
	String ModuleId;
	/**
	 * Compared case-insensitively with module titles to choose the starting tab. The value "More"
	 * selects the More tab.
	 */
	String moduleName = ""; // To check tab navigate to correct module
	/**
	 * "Splash" makes the first onResume skip the badge refresh and the check-in. onResume clears
	 * it afterwards, so only that first resume is skipped.
	 */
	String Resume_Mode = ""; // Check for onResume

	/**
	 * Index of the tab to open. 100 is past the at most four tabs this activity adds, and TabHost
	 * ignores an index outside its tabs, so when no title matches, the first tab stays selected.
	 */
	int Goto = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_tab_fragment_layout);

		// Identify Preference for push
		settings = getSharedPreferences(PUSH_PREFS_NAME, Context.MODE_APPEND);
		editor = settings.edit();

		// Static reference so other classes can reach this activity.
		Constant.TABFRAGMENTACTIVITY_CONTEXT = this;

		// To get module name
		Bundle myBundle = this.getIntent().getExtras();
		// The launching intent must carry extras, because this call sits outside the try block.
		moduleName = myBundle.getString("ModuleName");

		Resume_Mode = myBundle.getString("Resume_Mode");

		ModuleId = myBundle.getString("ModuleId");

		System.out.println("ModuleName: " + moduleName);
		System.out.println("ModuleId: " + ModuleId);

		// The listener is registered before setup, so the selection that happens when the first
		// tab is added already reaches it.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Register listener for tab change event
		mTabHost.setOnTabChangedListener(listener);

		// Initialise TabHost
		mTabHost.setup();

		animUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_tab);
		animDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_tab);

		mStacks = new HashMap<String, Stack<Fragment>>();

		// Any failure in the database reads or tab setup is printed, and the activity keeps
		// whatever tabs were added before the failure.
		try {
			DBAdapter dba = new DBAdapter(this);
			dba.open();

			// To load configuration data for various screen
			String font_data[] = dba.getConfigration();

			if (font_data != null) {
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

				// Tab background color
				Constant.TAB_BACKGROUND_COLOR = font_data[17];
				Constant.TAB_SELECT_COLOR = font_data[18];

			}

			// Default preferences keep the chosen language id under "Locale_Lag" so later launches
			// skip the device-language lookup.
			SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor appEdt = appPreferences.edit();

			String locale_lang = "";
			locale_lang = appPreferences.getString("Locale_Lag", "");
			System.out.println("system lang: " + Locale.getDefault().getLanguage());
			// No saved language id: resolve one from the device language. Only a successful match
			// is saved, so the default-language fallback below is repeated on each launch.
			if (locale_lang == "") {
				System.out.println("pre clear :");

				// To get language ID
				Cursor c = dba.getLanguageID(Locale.getDefault().getLanguage());
				System.out.println("c.getcount() :" + c.getCount());
				if (c.getCount() > 0) {
					String langID = c.getString(1).toString();
					Constant.LANGUAGE_CODE = c.getString(4).toString();
					System.out.println("got langID: " + langID);
					System.out.println("got langCODE: " + Constant.LANGUAGE_CODE);
					Constant.LANGUAGE_ID = langID;

					appEdt.putString("Locale_Lag", Constant.LANGUAGE_ID);
					appEdt.commit();
				} else {
					System.out.println("No langID found: ");

					// The device language has no row, so the database's default language and its
					// code are used.
					Constant.LANGUAGE_ID = dba.getDefaultLanguage();

					Constant.LANGUAGE_CODE = dba.getDefaultLanguageCode(Constant.LANGUAGE_ID);
					System.out.println("got langCODE: " + Constant.LANGUAGE_CODE);
				}

			} else {
				Constant.LANGUAGE_ID = locale_lang;
				System.out.println("store lang: " + locale_lang);
			}

			// To get the language code of the selected language
			Cursor crs = dba.row_query("select Lang from " + "tbl_Language "
					+ "where LanguageID='" + Constant.LANGUAGE_ID + "'");

			Locale locale = new Locale(crs.getString(0));

			Constant.LANGUAGE_CODE = crs.getString(0).toString();
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());

			// Get modules based on the selected language id
			Cursor cs = dba.getModules(Constant.LANGUAGE_ID);

			System.out.println("Language ID: " + Constant.LANGUAGE_ID);

			// Looks up the title of module "3", the same id the loop maps to the push tab.
			// onResume finds the push indicator by matching this title against the indicator tags.
			Cursor scr = dba.getPushScreenName("3", Constant.LANGUAGE_ID);
			if (scr.getCount() > 0) {
				push_tabName = scr.getString(0).toString();
				System.out.println("push tab name: " + push_tabName);
			}
			// Cleared first so that re-creating the activity does not add the titles twice.
			Constant.Module_Names.clear();
			// Takes at most the first three module rows, where column 0 is the module id, column 1
			// the icon file name and column 2 the title. Each branch records the title, sets Goto
			// to the loop index when the title matches moduleName, creates the tab's stack and
			// adds the tab. For example, with rows for ids 2, 4 and 5 and moduleName equal to the
			// third row's title, Goto becomes 2.
			for (int i = 0; (i < 3) && (i < cs.getCount()); i++) {
				// ModuleId=1 for Contact
				if (cs.getString(0).equalsIgnoreCase("1")) {
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString())) && !(moduleName.equals(""))) {
						Goto = i;
					}
					// The stack is put before addTab1 because adding the first tab selects it and
					// fires the listener, which reads this stack.
					mStacks.put("tab_contact_identifier", new Stack<Fragment>());
					addTab1(cs.getString(2), cs.getString(1),TabGroupContact.class, 0, 1);
				}// ModuleId=2 for Home
				else if (cs.getString(0).equalsIgnoreCase("2")) {
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					mStacks.put("tab_home_identifier", new Stack<Fragment>());
					addTab1(cs.getString(2), cs.getString(1), TabGroupHomeWallpaper1.class, 0,2);
				}// ModuleId=3 for Push
				else if (cs.getString(0).equalsIgnoreCase("3")) {
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					mStacks.put("tab_push_identifier", new Stack<Fragment>());
					addTab1(cs.getString(2), cs.getString(1), TabGroupPushMessage.class, 0, 3);

				}// ModuleId=4 for CMS
				else if (cs.getString(0).equalsIgnoreCase("4")) {
					Constant.Module_Names.add(cs.getString(2).toString());
					mStacks.put("tab_cms_identifier", new Stack<Fragment>());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1), TabGroupCms.class,0, 4);

				}// ModuleId=5 for Event
				else if (cs.getString(0).equalsIgnoreCase("5")) {
					mStacks.put("tab_events_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1), TabGroupEvents.class, 0, 5);

				} // ModuleId=6 for Document
				else if (cs.getString(0).equalsIgnoreCase("6")) {
					mStacks.put("tab_document_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1), TabGroupDocument.class, 0, 6);

				} // ModuleId=7 for Photo Gallery
				else if (cs.getString(0).equalsIgnoreCase("7")) {
					mStacks.put("tab_imagegallery_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),TabGroupImageGallery.class, 0, 7);

				} // ModuleId=8 for Website
				else if (cs.getString(0).equalsIgnoreCase("8")) {
					Constant.Module_Names.add(cs.getString(2).toString());
					mStacks.put("tab_website_identifier", new Stack<Fragment>());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),TabGroupWebsite.class, 0, 8);

				} //ModuleId=9 for SocialMedia
				else if (cs.getString(0).equalsIgnoreCase("9")) {
					mStacks.put("tab_socialmedia_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1), TabGroupSocialMedia.class, 0, 9);
				} // ModuleId=10 for CMS1
				else if (cs.getString(0).equalsIgnoreCase("10")) {
					mStacks.put("tab_cms1_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1), TabGroupCms1.class, 0, 10);
				} // ModuleId=11 for CMS2
				else if (cs.getString(0).equalsIgnoreCase("11")) {
					mStacks.put("tab_cms2_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),TabGroupCms2.class, 0, 11);
				} // ModuleId=12 for ImageGallery1
				else if (cs.getString(0).equalsIgnoreCase("12")) {
					mStacks.put("tab_imagegallery1_identifier",new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),TabGroupImageGallery1.class, 0, 12);

				} // ModuleId=13 for Music
				else if (cs.getString(0).equalsIgnoreCase("13")) {
					mStacks.put("tab_music_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))
							&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),
							TabGroupMusic.class, 0, 13);

				}// ModuleId=14 for Website1
				else if (cs.getString(0).equalsIgnoreCase("14")) {
					mStacks.put("tab_website1_identifier",
							new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))
							&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),
							TabGroupWebsite1.class, 0, 14);

				} // ModuleId=15 for parking
				else if (cs.getString(0).equalsIgnoreCase("15")) {
					mStacks.put("tab_parking_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());
					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))
							&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),
							TabGroupParking.class, 0, 15);

				} // ModuleId=16 for balance
				else if (cs.getString(0).equalsIgnoreCase("16")) {
					mStacks.put("tab_balance_identifier", new Stack<Fragment>());
					Constant.Module_Names.add(cs.getString(2).toString());

					if ((moduleName.equalsIgnoreCase(cs.getString(2).toString()))
							&& !(moduleName.equals(""))) {
						Goto = i;
					}
					addTab1(cs.getString(2), cs.getString(1),TabGroupBalance.class, 0, 16);

				}

				// Advances the cursor so the next iteration reads the next module row.
				cs.moveToNext();
			}
			cs.close();
			dba.close();

			// Index 3 is where the More tab sits after three module tabs.
			if (moduleName.equals("More")) {
				Goto = 3;
				System.out.println("go to value for more: " + Goto);
			}

			// Always add the More tab as the last tab
			mStacks.put("tab_more_identifier", new Stack<Fragment>());
			// The More tab is added last. A null image name makes addTab1 use the drawable, and 17
			// falls through to the "tab_more_identifier" tag.
			addTab1(getString(R.string.more), null, TabGroupMore.class,R.drawable.more, 17);

			// Index 0 needs no call, because the first tab was already selected when it was added.
			if (Goto != 0) {
				System.out.println("go to value for more: " + Goto);
				mTabHost.setCurrentTab(Goto);
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * Runs only when the selected index actually changes. It highlights the new indicator, whitens
	 * the old one, and then fills the content frame from the tab's stack.
	 */
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		public void onTabChanged(String tabId) {

			// To update push value
			SharedPreferences settings = getSharedPreferences(PUSH_PREFS_NAME,
					Context.MODE_APPEND);

			SharedPreferences.Editor editor = settings.edit();
			PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
					PushNotifyDefaultValue);

			// Recorded here so that back presses and activity results act on this tab's stack.
			mCurrentTab = tabId;

			Log.i("***Selected Tab",
					"Im currently in tab with index::"
							+ mTabHost.getCurrentTab() + " and tabname: "
							+ tabId);
			// Set via TabIndicator view

			View tabview = mTabHost.getCurrentTabView();

			ImageView icon = (ImageView) tabview.findViewById(R.id.icon);
			TextView tabTitle = (TextView) tabview.findViewById(R.id.title);
			FrameLayout icon_layout = (FrameLayout) tabview
					.findViewById(R.id.icon_notify_layout);

			// The new indicator is coloured first. clearSelection then whitens the previous one,
			// which is a different view because the listener fires only when the index changes.
			icon.setColorFilter(Util.Tab_SelectColorcode());
			tabTitle.setTextColor(Util.Tab_SelectColorcode());

			clearSelection(); // Clear all selection information
			LastSelectedview = tabview; // store previous selected view

			// Opening the push tab hides its badge and stores 0, so later badge refreshes show
			// nothing until new messages raise the count again.
			if (mCurrentTab.equalsIgnoreCase("tab_push_identifier")) {

				// Hide the notification badge
				icon_layout.setVisibility(View.GONE);

				editor.putInt(PUSH_PREF_VALUE, 0);
				editor.commit();

			}

			// An empty stack means the tab has never been shown, so its first fragment is created
			// and pushed. Any tag not matched here, including "tab_more_identifier", gets a
			// MoreFragment.
			if (mStacks.get(tabId).size() == 0) {
				/*
				 * First time this tab is selected. So add first fragment of
				 * that tab. Dont need animation, so that argument is false.
				 * We are adding a new fragment which is not present in
				 * stack. So add to stack is true.
				 */
				if (tabId.equals("tab_contact_identifier")) {

					pushFragments(tabId,
							new ContactMainFragment(), false, true);

				} else if (tabId.equals("tab_home_identifier")) {

					pushFragments(tabId,
							new HomeFragment(), false, true);

				} else if (tabId.equals("tab_push_identifier")) {

					pushFragments(tabId,
							new PushMainFragment(), false, true);
				} else if (tabId.equals("tab_cms_identifier")) {

					pushFragments(tabId, new CmsMainFragment(),
							false, true);

				} else if (tabId.equals("tab_cms1_identifier")) {

					pushFragments(tabId,
							new Cms1MainFragment(), false, true);

				} else if (tabId.equals("tab_cms2_identifier")) {

					pushFragments(tabId,
							new Cms2MainFragment(), false, true);

				} else if (tabId.equals("tab_events_identifier")) {

					pushFragments(tabId,
							new EventsMainFragment(), false, true);

				} else if (tabId.equals("tab_website_identifier")) {

					pushFragments(tabId,
							new WebsiteMainFragment(), false, true);

				} else if (tabId.equals("tab_website1_identifier")) {

					pushFragments(tabId,
							new Website1MainFragment(), false, true);

				} else if (tabId.equals("tab_document_identifier")) {

					pushFragments(tabId,
							new DocumentMainFragment(), false, true);

				} else if (tabId.equals("tab_socialmedia_identifier")) {
					
					pushFragments(tabId,new SocialMediaMainFragment()
							,false , true);
					
				}
				else if (tabId.equals("tab_parking_identifier")) {

					pushFragments(tabId,
							new ParkingMainFragment(), false, true);

				} else if (tabId.equals("tab_balance_identifier")) {

					pushFragments(tabId,
							new BalanceMainFragment(), false, true);

				} else if (tabId.equals("tab_imagegallery_identifier")) {

					pushFragments(tabId, new ImageGalleryMainFragment(),
							false, true);

				} else if (tabId.equals("tab_imagegallery1_identifier")) {

					pushFragments(tabId, new ImageGallery1MainFragment(),
							false, true);

				} else if (tabId.equals("tab_music_identifier")) {

					pushFragments(tabId, new MusicMainFragment(), false,
							true);

				} else {
					pushFragments(tabId, new MoreFragment(), false, true);

				}

			} else {

				/*
				 * We are switching tabs, and target tab is already has atleast
				 * one fragment. No need of animation, no need of stack pushing.
				 * Just show the target fragment.
				 */
				pushFragments(tabId, mStacks.get(tabId).lastElement(), false,
						false);

			}

		}
	};

	/**
	 * Builds one tab indicator and registers the spec. module_id picks the tab tag and must
	 * match the module ids used in onCreate and the tags checked in onTabChanged. Any value
	 * outside 1 to 16, such as 17, gives the More tab. labelId becomes the indicator's tag, and
	 * onResume finds the push tab by matching that tag against push_tabName.
	 */
	public void addTab1(String labelId, String image_name,
			Class<?> className, int drawableId, int module_id) {

		mTabHost.setCurrentTab(-3);

		// Runs on every addTab1 call while moduleName is "More" and writes the same ModuleId each
		// time.
		if (moduleName.equals("More")) {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(PREF_VALUE, Integer.parseInt(ModuleId));

			editor.commit();

		}

		// The simple class name is used only to recognise the push tab below.
		String classname = className.getSimpleName();

		SharedPreferences settings = getSharedPreferences(PUSH_PREFS_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
				PushNotifyDefaultValue);
		System.out.println("load push notify value: " + PushNotifyValue);

		// Maps the module id to the tab tag that onCreate's stacks and the listener's branches
		// use. Ids outside 1 to 16 give the More tag.
		if (module_id == 1)
			spec = mTabHost.newTabSpec("tab_contact_identifier");
		else if (module_id == 2)
			spec = mTabHost.newTabSpec("tab_home_identifier");
		else if (module_id == 3)
			spec = mTabHost.newTabSpec("tab_push_identifier");
		else if (module_id == 4)
			spec = mTabHost.newTabSpec("tab_cms_identifier");
		else if (module_id == 5)
			spec = mTabHost.newTabSpec("tab_events_identifier");
		else if (module_id == 6)
			spec = mTabHost.newTabSpec("tab_document_identifier");
		else if (module_id == 7)
			spec = mTabHost.newTabSpec("tab_imagegallery_identifier");
		else if (module_id == 8)
			spec = mTabHost.newTabSpec("tab_website_identifier");
		else if (module_id == 9)
			spec = mTabHost.newTabSpec("tab_socialmedia_identifier");
		else if (module_id == 10)
			spec = mTabHost.newTabSpec("tab_cms1_identifier");
		else if (module_id == 11)
			spec = mTabHost.newTabSpec("tab_cms2_identifier");
		else if (module_id == 12)
			spec = mTabHost.newTabSpec("tab_imagegallery1_identifier");
		else if (module_id == 13)
			spec = mTabHost.newTabSpec("tab_music_identifier");
		else if (module_id == 14)
			spec = mTabHost.newTabSpec("tab_website1_identifier");
		else if (module_id == 15)
			spec = mTabHost.newTabSpec("tab_parking_identifier");
		else if (module_id == 16)
			spec = mTabHost.newTabSpec("tab_balance_identifier");
		else
			spec = mTabHost.newTabSpec("tab_more_identifier");

		// Set custom view for indicator (Background Color and Notification)

		tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);

		// set background color
		if (Util.Tab_BackColorcode() != 1) {
			// Tints the indicator background with the configured tab colour. A value of 1 leaves
			// the layout's own background.
			tabIndicator.getBackground().setColorFilter(
					Util.Tab_BackColorcode(), PorterDuff.Mode.SRC_IN);
		}
		layout = (FrameLayout) tabIndicator
				.findViewById(R.id.icon_notify_layout);
		Push_notify_count = (TextView) tabIndicator
				.findViewById(R.id.push_notify_count);

		// Set the Tab content
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				// Every tab returns the same realtabcontent frame. Fragments are swapped into that
				// frame by pushFragments instead of each tab owning its own view.
				return findViewById(R.id.realtabcontent);
			}
		});

		// Set Tag view to recognize the view for Push Message
		if (classname.equalsIgnoreCase("TabGroupPushMessage")) {
			// Exposes the push indicator through Constant. A nonzero stored count is shown on its
			// badge and written back unchanged.
			Constant.PUSH_VIEW = tabIndicator;
			if (PushNotifyValue != 0) {

				Layout_view = layout;
				Push_notify_count.setText(String.valueOf(PushNotifyValue));
				Layout_view.setVisibility(View.VISIBLE);
				System.out.println("Set PUSH COUNT Value: " + PushNotifyValue);
				editor.putInt(PUSH_PREF_VALUE, PushNotifyValue);
				editor.commit();
			}
		}

		// Add title
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Add icon
		icon.setImageBitmap(Util.ImgBitFromFile(image_name));
		icon.setColorFilter(Color.WHITE);
		title.setTextColor(Color.WHITE);

		// Of the assignments above and here, the last one wins. A file name shows that bitmap
		// tinted white, while null, as for the More tab, shows drawableId.
		if (image_name != null) {
			// Add icon
			icon.setImageBitmap(Util.ImgBitFromFile(image_name));
			icon.setColorFilter(Color.WHITE);
			title.setTextColor(Color.WHITE);
		} else {
			icon.setImageResource(drawableId);
		}

		// Set id and tag used to find the tab view later
		tabIndicator.setId(module_id);
		tabIndicator.setTag(labelId);

		spec.setIndicator(tabIndicator);

		// Adding the first tab makes TabHost select it, which fires the change listener.
		mTabHost.addTab(spec);

	}

	/**
	 * Outside the splash launch, this redraws the push badge from the stored count and then runs
	 * the check-in.
	 */
	public void onResume() {

		super.onResume();
		Constant.IS_BACKGROUND = false;

		System.out.println("Resume Mode: " + Resume_Mode);
		if (!Resume_Mode.equals("Splash")) {

			// The loop searches the indicators for the one whose tag equals the push module title.
			// findViewWithTag on that child returns the child itself, since its own tag matches. A
			// count of 0 leaves the badge as it is.
			if (push_tabName != null && !push_tabName.equals("")) {
				int numberOfTabs = mTabHost.getTabWidget().getChildCount();

				SharedPreferences settings = getSharedPreferences(
						PUSH_PREFS_NAME, Context.MODE_APPEND);

				PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
						PushNotifyDefaultValue);

				for (int t = 0; t < numberOfTabs; t++) {

					System.out.println("Tab names: "
							+ mTabHost.getTabWidget().getChildAt(t).getTag());

					if (push_tabName.equals(mTabHost.getTabWidget()
							.getChildAt(t).getTag())) {
						System.out.println("Push_Module_Position: " + t);
						View tabview = mTabHost
								.getTabWidget()
								.getChildAt(t)
								.findViewWithTag(
										push_tabName);
						FrameLayout icon_layout = (FrameLayout) tabview
								.findViewById(R.id.icon_notify_layout);
						TextView Push_count = (TextView) tabview
								.findViewById(R.id.push_notify_count);

						if (PushNotifyValue != 0) {
							Push_count.setText(String.valueOf(PushNotifyValue));
							icon_layout.setVisibility(View.VISIBLE);

						}

					}

				}

			}
			// Runs after the badge refresh, on every resume except the splash one.
			cheackin();
		}

		// Cleared so that only the first resume after a splash launch is skipped.
		Resume_Mode = "";
	}

	// Async Task for Check in

	private void cheackin() {
		// Sets the density before any refresh runs. A refresh starts on Wi-Fi, or on a mobile link
		// that Connectivity reports as fast. A slow mobile link gets a notice instead, and any
		// other connection type does nothing.
		SetResolutionID();
		if (isInternetConnected()) {
			try {
				if (Connectivity.isConnected(AppMainTabActivity.this)) {
					if (Connectivity.isConnectedWifi(AppMainTabActivity.this)) {

						new AsyncTask2().execute();
					} else if (Connectivity
							.isConnectedMobile(AppMainTabActivity.this)) {
						if (Connectivity
								.isConnectedFast(AppMainTabActivity.this)) {

							new AsyncTask2().execute();
						} else {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									AppMainTabActivity.this);
							alertDialog
									.setTitle(R.string.slow_internet_msg_title3);
							alertDialog
									.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog
									.setMessage(R.string.slow_internet_msg_desc3);

							alertDialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

										}
									});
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

	public void onPause() {
		super.onPause();
		// onPause and onStop mark the app as in the background, and onResume clears the flag.
		Constant.IS_BACKGROUND = true;
	}

	public void onStop() {
		super.onStop();
		Constant.IS_BACKGROUND = true;
		System.out.println("Tabsample onStop(): ");
	}

	/**
	 * Returns the previous indicator to the unselected white icon tint and title colour.
	 */
	private void clearSelection() {

		if (LastSelectedview != null) {

			ImageView icon = (ImageView) LastSelectedview
					.findViewById(R.id.icon);
			TextView tabTitle = (TextView) LastSelectedview
					.findViewById(R.id.title);
			icon.setColorFilter(Color.WHITE);
			tabTitle.setTextColor(Color.WHITE);
		}

	}

	/**
	 * Animation starts before the visibility change, so the tab bar slides down into view.
	 * hideTabs does the reverse with animUp.
	 */
	public static void showTabs() {
		mTabHost.getTabWidget().startAnimation(animDown);

		mTabHost.getTabWidget().setVisibility(View.VISIBLE);

	}

	public static void hideTabs() {

		mTabHost.getTabWidget().startAnimation(animUp);
		mTabHost.getTabWidget().setVisibility(View.GONE);

	}

	/**
	 * Selecting a different index fires the change listener, which fills the content frame for
	 * that tab.
	 */
	public void setCurrentTab(int val) {
		mTabHost.setCurrentTab(val);
	}

	/*
	 * To add fragment to a tab. tag -> Tag of the tab.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {

		// shouldAdd is false when re-showing a fragment that is already the top of its stack, so
		// the stack gets no duplicate. The replace is committed, not run at once, and the
		// animation applies only when shouldAnimate is true.
		if (shouldAdd)
			mStacks.get(tag).push(fragment);
		FragmentManager manager = getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();

		if (shouldAnimate)
			ft.setCustomAnimations(R.anim.slide_in_right2, R.anim.slide_out_left2);

		ft.replace(R.id.realtabcontent, fragment);

		ft.commit();
	}

	/**
	 * The current tab's stack must hold at least two fragments. The one below the top is read
	 * before the pop. For example, with three entries, index 1 is shown and the stack shrinks to
	 * two.
	 */
	public void popFragments() {

		/*
		 * Select the second last fragment in current tab's stack.. which will
		 * be shown after the fragment transaction.
		 */

		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2);

		/* pop current fragment from stack.. */
		mStacks.get(mCurrentTab).pop();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		ft.setCustomAnimations(R.anim.slide_in_left2, R.anim.slide_out_right2);

		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();

	}

	/**
	 * The top fragment must be a BaseFragment; if its own onBackPressed returns true, the press is
	 * consumed. With one fragment, an exit dialog appears. With two, the stack pops only when the
	 * bottom one is a MoreFragment, and other tabs ask to exit. With more than two, it always
	 * pops.
	 */
	@Override
	public void onBackPressed() {

		if (((BaseFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed()) {
			return;
		} else {
			if (mStacks.get(mCurrentTab).size() == 1) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("TownGuide Exit!");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setMessage(R.string.exit_msg_desc);
                // The "no" label sits on the positive button and only closes the dialog. The "yes"
                // label on the negative button ends the process.
                alertDialog.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.cancel();
                        }
                    });
                alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int which) {
                        	android.os.Process.killProcess(android.os.Process.myPid());
                        	System.exit(0);
                        }
                    });

                alertDialog.show();

			} else if (mStacks.get(mCurrentTab).size() == 2) {

				System.out.println("stacks size: "+ mStacks.get(mCurrentTab).size());
				System.out.println("stacks last element: "+ String.valueOf(mStacks.get(mCurrentTab).elementAt(0)));

				// The check uses Fragment.toString, which contains the class's simple name.
				if (mStacks.get(mCurrentTab).elementAt(0).toString().contains("MoreFragment")) {
					popFragments();
				} else {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	                alertDialog.setTitle("TownGuide Exit!");
	                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	                alertDialog.setMessage(R.string.exit_msg_desc);
	                alertDialog.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	dialog.cancel();
	                        }
	                    });
	                alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() { 
	                        public void onClick(DialogInterface dialog, int which) {
	                        	android.os.Process.killProcess(android.os.Process.myPid());
	                        	System.exit(0);  
	                        }
	                    });

	                alertDialog.show();
				}

			} else {
				System.out.println("stacks size: "+ mStacks.get(mCurrentTab).size());
				popFragments();
			}
		}
	}

	/**
	 * Forwards results to the visible fragment of the current tab, which is the top of its stack.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// if the stack is not empty
		if (mStacks.get(mCurrentTab).size() != 0) {
			mStacks.get(mCurrentTab).lastElement()
					.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Only the low, medium, high and extra-high densities are mapped. Any other density leaves
	 * PHONE_DENSITY unchanged.
	 */
	public void SetResolutionID() {

		// set ResolutionID for different phone resolution
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int densityDpi = metrics.densityDpi;
		switch (densityDpi) {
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

	/*
	 * To check Network Connectivity. True if a network is available,
	 * otherwise false.
	 */
	public boolean isInternetConnected() {
		// Returns false when there is no connectivity service, no active network, or when the
		// active network is not connected or not available.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean status = true;
		if (conMgr != null) {
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (!activeNetwork.isConnected()) {
					status = false;
				}
				if (!activeNetwork.isAvailable()) {
					status = false;
				}

			} // if (activeNetwork != null)
			if (activeNetwork == null) {
				status = false;

			}
		}// if (conMgr != null)
		else {
			status = false;
		}
		return status;
	}

	// Async Task For check in Function
	class AsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Starts false for each new task and stays false when add_data throws, so a failed refresh
		 * shows no update prompt.
		 */
		boolean cnt;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog is created once and reused across refreshes. It is cancelable, so the
			// user can dismiss it while the refresh runs.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(AppMainTabActivity.this);
			}
			mProgressDialog
					.setIcon(android.R.drawable.ic_dialog_alert);
			mProgressDialog.setTitle(getString(R.string.refresh_wait));
			mProgressDialog.setMessage(getString(R.string.refresh_title));

			mProgressDialog
					.setProgressStyle(android.R.attr.progressBarStyle);

			mProgressDialog.setCancelable(true);

			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... aurl) {
			try {
				// Runs the data refresh off the main thread for the current customer id. Its
				// boolean result decides whether an update prompt is shown.
				RefreshData update_data = new RefreshData(getApplicationContext(),
						Constant.CUSTOMER_ID);
						cnt = update_data.add_data();
			} catch (Exception e) {

				e.printStackTrace();

			}

			return cnt;
		}

		@Override
		protected void onPostExecute(Boolean cnt) {
			// Dismisses the progress dialog on the main thread whether or not the refresh
			// succeeded.
			mProgressDialog.dismiss();

			if (cnt) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AppMainTabActivity.this);
				builder.setTitle(R.string.update_new)
						.setPositiveButton(R.string.download_,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// Choosing download registers this activity in the shared
										// activity stack and then starts AsyncCallTask. Choosing
										// later just closes the prompt.
										Constant.activity_stack
												.add(AppMainTabActivity.this);
										new AsyncCallTask(
												AppMainTabActivity.this).execute("");

									}
								});
				builder.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				AlertDialog alert = builder.create();
				alert.setMessage(getString(R.string.update_new_msg));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			}
		}

	}

}
