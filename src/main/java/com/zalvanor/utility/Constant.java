/*
 * Process-wide mutable statics with no synchronisation. Apart from PHONE_DENSITY and the two
 * lists, every field starts as null, false or 0 until other code assigns it, which is why Util
 * falls back to fixed defaults for empty style fields.
 */
package com.zalvanor.utility;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/*
 * Values shared by the whole app. The style fields hold the customer's configuration
 * (tbl_customer_configuration, in the order getConfigration returns it); colours are hex
 * digits without '#'.
 */
public class Constant {

	/**
	 * Util.downloadImages puts it into each image request; while unset, it becomes the text "null"
	 * there.
	 */
	public static String CUSTOMER_ID;
	/**
	 * openInMainTab looks module names up in this language.
	 */
	public static String LANGUAGE_ID;
	public static String LANGUAGE_CODE;

	// Configuration, font_data[0..18]
	public static String FONT_TYPE;
	public static String FONT_COLOR;
	public static String FONT_SIZE;
	public static String SPACING;
	public static String THEME_COLOR;
	public static String SEPRATOR_COLOR;
	public static String LIST_TOP_COLOR;
	public static String LIST_CENTER_COLOR;
	public static String LIST_BOTTOM_COLOR;
	public static String LIST_FONT_TYPE;
	public static String LIST_FONT_COLOR;
	public static String LIST_BACKGROUND_COLOR;
	public static String LIST_FONT_SIZE;
	public static String HEADER_FONT_TYPE;
	public static String HEADER_FONT_COLOR;
	public static String HEADER_FONT_SIZE;
	public static String INVERT_MORE;
	public static String TAB_BACKGROUND_COLOR;
	public static String TAB_SELECT_COLOR;

	// Display size in pixels and density ("LOW", "MEDIUM", "HIGH", "XHIGH")
	public static int WIDTH;
	public static int HEIGHT;
	public static String PHONE_DENSITY = "";

	// Push registration
	public static String device_token;
	public static String regi_id;
	public static String API_KEY;

	// True while the tab screen is not in front
	public static boolean IS_BACKGROUND;
	// Indicator of the push tab
	public static View PUSH_VIEW;
	public static Context TABFRAGMENTACTIVITY_CONTEXT;
	public static Context TABSAMPLE_CONTEXT;
	// Tab group whose child is showing
	public static Activity GET_PARENT;

	// Screens to finish once an update has been downloaded
	public static ArrayList<Activity> activity_stack = new ArrayList<Activity>();
	// Names of the modules that have a tab of their own
	public static ArrayList<String> Module_Names = new ArrayList<String>();
}
