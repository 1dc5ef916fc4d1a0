/*
 * Defines seventeen public string constants, one for each kind of tab the app can show, from home
 * and music to parking, contact, push messages and "more". Nothing here reads them, so each value
 * works only as a key that must differ from the others.
 */
package com.zalvanor.berncity.fragment;

public class AppConstants {
	public static final String TAB_HOME = "tab_home_identifier";
	public static final String TAB_MUSIC = "tab_music_identifier";
	public static final String TAB_CMS = "tab_cms_identifier";
	/**
	 * The numbered variants follow the base name's pattern but have their own strings, so two tabs
	 * of the same kind get distinct keys.
	 */
	public static final String TAB_CMS1 = "tab_cms1_identifier";
	public static final String TAB_CMS2 = "tab_cms2_identifier";
	public static final String TAB_IMAGEGALLERY = "tab_imagegallery_identifier";
	public static final String TAB_IMAGEGALLERY1 = "tab_imagegallery1_identifier";
	public static final String TAB_WEBSITE = "tab_website_identifier";
	public static final String TAB_WEBSITE1 = "tab_website1_identifier";
	public static final String TAB_SOCIALMEDIA = "tab_socialmedia_identifier";
	public static final String TAB_DOCUMENT = "tab_document_identifier";
	public static final String TAB_EVENTS = "tab_events_identifier";
	public static final String TAB_BALANCE = "tab_balance_identifier";
	public static final String TAB_PARKING = "tab_parking_identifier";
	public static final String TAB_CONTACT = "tab_contact_identifier";
	public static final String TAB_PUSHMESSAGE = "tab_push_identifier";
	public static final String TAB_MORE = "tab_more_identifier";
		 
}
