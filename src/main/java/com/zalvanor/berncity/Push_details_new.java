/*
 * Shows one push message read from the local database, chosen by the id in the launching intent's
 * extras, and turns its fields into a styled detail screen. onCreate styles the header and text
 * views, reads the message row into fields, and hands off to setText. setText hides empty rows and
 * fixes separators, then wires each contact row to call, browse, email, show the code or open a
 * module tab. It also builds a colored category breadcrumb by walking parent ids. onResume applies
 * a stored background image or color. The activity runs inside a TabGroupActivity, so dialogs,
 * toasts and the back button go through getParent().
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Push_details_new extends Activity implements OnClickListener {
	/**
	 * Filled from cursor columns in onCreate and read later by setText and the click listeners, so
	 * setText may only run once they are assigned.
	 */
	String push_header, push_date, description, code, phone, email, Goto,
			notes, website, Navigation;
	Typeface tf;
	String pushmessage_id;
	/**
	 * Parallel lists: entry i of the color list is the hex color, without '#', for entry i of the
	 * name list. Both are filled in setText from the message's own category up toward the root.
	 */
	ArrayList<String> Category_name, Category_color;
	Float fontSize;
	/**
	 * Fallback color used in onResume when the stored background color is an empty string.
	 */
	String back_ground_color = "#000000";
	/**
	 * Alpha on the 0–255 scale applied to row backgrounds and separators; 120 is about 47% opaque.
	 */
	int background_opacity = 120;
	/**
	 * Holds the decoded background bitmap so onDestroy can recycle it.
	 */
	Bitmap myBitmap = null;
	Drawable d = null;
	/**
	 * An empty value means no target module was found, which hides the goto row and keeps it out
	 * of the contact-row count.
	 */
	String Module_name = "";
	Button ib_back;
	ImageView img;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_new);
		// The intent must carry pushmessage_id. A missing showBack reads as false, which hides the
		// back button.
		Bundle b = this.getIntent().getExtras();
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		 pushmessage_id = b.getString("pushmessage_id");
		 boolean showBack = b.getBoolean("showBack");
		 ib_back = (Button) this.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			if(showBack)
			{
				ib_back.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the button's layout space, unlike GONE.
				ib_back.setVisibility(View.INVISIBLE);
			}
		Category_name = new ArrayList<String>();
		Category_color = new ArrayList<String>();
		DBAdapter dba = new DBAdapter(this);
		dba.open();
		setHeaderBackground();
		// tf and fontSize must be assigned before set_text_format runs, because that method
		// applies both to the body text views.
		tf = Util.font(this, Constant.FONT_TYPE);
		fontSize = Float.parseFloat(Constant.FONT_SIZE);
		set_text_format();
		// Columns are read without moving the cursor, so the cursor is expected to come back
		// already on its first row. Indices: 3 header, 4 description, 5 date, 6 phone, 7 email, 8
		// code, 9 goto id, 10 notes, 11 website.
		Cursor c = dba.getAllPushMessageDetails(pushmessage_id,
				Constant.LANGUAGE_ID);
		if (c.getCount() > 0) {
			System.out.println("Loop called:::");
			push_header = c.getString(3);
			push_date = c.getString(5);
			description = c.getString(4);
			code = c.getString(8);
			phone = c.getString(6);
			email = c.getString(7);
			Goto = c.getString(9);
			notes = c.getString(10);
			website = c.getString(11);
			System.out.println("go to id: " + Goto);
			System.out.println(push_header + " " + push_date + " "
					+ description + " " + code + " " + phone + " " + email
					+ " " + Goto + " " + notes + " ");
			setText();
		} else {
			// The parent tab-group activity is used as the toast context because this activity is
			// embedded in it.
			Toast.makeText(this.getParent(), "No Data Found", Toast.LENGTH_SHORT)
					.show();
		}
		c.close();
		dba.close();
	}

	/**
	 * Fills the screen from the fields loaded in onCreate, so it needs them to be non-null. It
	 * resolves the goto id to a module name, collapses empty rows, adjusts separators, sets texts
	 * and listeners, and finally renders the category breadcrumb.
	 */
	public void setText() {

		DBAdapter dba = new DBAdapter(this);
		dba.open();
		// A goto id of "0" means no link, so the module name is looked up only for other ids.
		if (!Goto.equals("0")) {
			Cursor c12 = dba.getModuleName(Goto, Constant.LANGUAGE_ID);
			try {
				// If the lookup throws, Module_name keeps its earlier value, which starts as "".
				if (c12.getCount() > 0) {
					System.out.println("module name: " + c12.getString(0));
					Module_name = c12.getString(0);
				}else{
					Module_name="";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			c12.close();
		}
		dba.close();

		LinearLayout ly_date = (LinearLayout) findViewById(R.id.tbl_date);
		ly_date.getBackground().setAlpha(background_opacity);
		LinearLayout ly_desc = (LinearLayout) findViewById(R.id.tbl_description);
		ly_desc.getBackground().setAlpha(background_opacity);
		LinearLayout ly_code = (LinearLayout) findViewById(R.id.tr_txt_code);
		LinearLayout ly_phone = (LinearLayout) findViewById(R.id.tr_txt_phone);
		LinearLayout ly_email = (LinearLayout) findViewById(R.id.tr_txt_email);
		LinearLayout ly_goto = (LinearLayout) findViewById(R.id.tr_txt_goto);
		LinearLayout ly_website = (LinearLayout) findViewById(R.id.tr_txt_website);
		LinearLayout ly_notes = (LinearLayout) findViewById(R.id.tr_txt_notes);
		ly_notes.getBackground().setAlpha(background_opacity);
		LinearLayout ly_navigat = (LinearLayout) findViewById(R.id.tr_txt_navigation);
		ly_navigat.getBackground().setAlpha(background_opacity);
		((ImageView) findViewById(R.id.arr_code)).setColorFilter(Util
				.FontColorcode());
		((ImageView) findViewById(R.id.arr_email)).setColorFilter(Util
				.FontColorcode());

		((ImageView) findViewById(R.id.arr_phone)).setColorFilter(Util
				.FontColorcode());
		((ImageView) findViewById(R.id.arr_goto)).setColorFilter(Util
				.FontColorcode());
		((ImageView) findViewById(R.id.arr_website)).setColorFilter(Util
				.FontColorcode());

		((ImageView) findViewById(R.id.iv_sep_phone)).setAlpha(background_opacity);
		((ImageView) findViewById(R.id.iv_sep_email)).setAlpha(background_opacity);
		((ImageView) findViewById(R.id.iv_sep_goto)).setAlpha(background_opacity);
		((ImageView) findViewById(R.id.iv_sep_website)).setAlpha(background_opacity);

		LinearLayout tbl_cnt = (LinearLayout) findViewById(R.id.tbl_cnt);
		tbl_cnt.getBackground().setAlpha(background_opacity);
		ImageView iv_sep_phone = (ImageView) findViewById(R.id.iv_sep_phone);
		ImageView iv_sep_email = (ImageView) findViewById(R.id.iv_sep_email);
		ImageView iv_sep_website = (ImageView) findViewById(R.id.iv_sep_website);
		ImageView iv_sep_goto = (ImageView) findViewById(R.id.iv_sep_goto);

		// Blank fields collapse their row with GONE, so the remaining rows close up.
		if (push_date.trim().equalsIgnoreCase("")) {
			ly_date.setVisibility(View.GONE);
		}
		if (description.trim().equalsIgnoreCase("")) {
			ly_desc.setVisibility(View.GONE);
		}
		// Hides the whole contact block when no contact field is set and the goto target is
		// missing, "0" or has no module name.
		if (code.equalsIgnoreCase("") && phone.equalsIgnoreCase("")
				&& email.equalsIgnoreCase("")
				&& website.equalsIgnoreCase("")
				&& (Goto.equalsIgnoreCase("") || Goto.equalsIgnoreCase("0") || Module_name.equals("")) ) {
			System.out.println("hide cnt layout");
			tbl_cnt.setVisibility(View.GONE);
		}

		if (notes.trim().equalsIgnoreCase("")) {
			ly_notes.setVisibility(View.GONE);
		}

		if (code.trim().equalsIgnoreCase("")) {
			ly_code.setVisibility(View.GONE);
		}
		if (phone.trim().equalsIgnoreCase("")) {
			System.out.println("phone empty");
			ly_phone.setVisibility(View.GONE);
		}
		if (email.trim().equalsIgnoreCase("")) {
			ly_email.setVisibility(View.GONE);
		}
		if (website.trim().equalsIgnoreCase("")) {
			ly_website.setVisibility(View.GONE);
		}
		// The goto row needs a nonzero id and a module name that was found in the database.
		if (Goto.trim().equalsIgnoreCase("") || Goto.trim().equalsIgnoreCase("0") || Module_name.equals("") ) {
			System.out.println("go to:"+Goto);
			ly_goto.setVisibility(View.GONE);
		}
		// data records the visible contact rows in display order (code, phone, email, website,
		// Goto); cnt_count always equals data.size().
		int cnt_count = 0;
		ArrayList<String> data = new ArrayList<String>();
		// Each present field shows the separator of the row that follows it in that order: code
		// shows the phone separator, phone the email separator, and so on.
		if (!code.equalsIgnoreCase("")) {
			data.add("code");
			iv_sep_phone.setVisibility(View.VISIBLE);
			System.out.println("in code count");
			cnt_count = cnt_count + 1;
		}
		if (!phone.equalsIgnoreCase("")) {
			data.add("phone");
			iv_sep_email.setVisibility(View.VISIBLE);
			System.out.println("in phone count");
			cnt_count = cnt_count + 1;
		}
		if (!email.equalsIgnoreCase("")) {
			data.add("email");
			iv_sep_website.setVisibility(View.VISIBLE);
			System.out.println("in email count");
			cnt_count = cnt_count + 1;
		}
		if (!website.equalsIgnoreCase("")) {
			data.add("website");
			iv_sep_goto.setVisibility(View.VISIBLE);
			System.out.println("in website count");
			cnt_count = cnt_count + 1;
		}
		if (!Goto.equalsIgnoreCase("") && !Goto.equalsIgnoreCase("0") && !Module_name.equals("")  ) {
			System.out.println("in goto count");
			data.add("Goto");
			cnt_count = cnt_count + 1;
		}

		// hide the separator after the last visible contact row
		if (cnt_count != 0) {
			// When all five rows are present, every separator stays. Otherwise the separator
			// switched on by the last entry has no row below it and is hidden. For example, with
			// code and email set, data is [code, email], so the website separator goes and the
			// phone separator stays. Goto shows no separator, and code is last only when it is
			// alone, which the single-row case below handles.
			if (data.size() != 5) {
				int sizes = data.size();
				String last_element = data.get(sizes - 1);
				System.out.println("last element: " + last_element);

				if (last_element.equals("website")) {
					iv_sep_goto.setVisibility(View.GONE);
				}
				if (last_element.equals("email")) {
					iv_sep_website.setVisibility(View.GONE);
				}
				if (last_element.equals("phone")) {
					iv_sep_email.setVisibility(View.GONE);
				}
			}
		}

		// A single visible row needs no separators at all.
		if (cnt_count == 1) {
			System.out.println("cnt counter: " + cnt_count);
			iv_sep_phone.setVisibility(View.GONE);
			iv_sep_email.setVisibility(View.GONE);
			iv_sep_goto.setVisibility(View.GONE);
			iv_sep_website.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.txt_music)).setText(push_header);
		((TextView) findViewById(R.id.txt_date))
				.setText(getDatein_format(push_date));
		((TextView) findViewById(R.id.txt_desc_pm)).setText(description);
		((TextView) findViewById(R.id.txt_code)).setText(code);
		((TextView) findViewById(R.id.txt_phone)).setText(phone);
		((TextView) findViewById(R.id.txt_email)).setText(email);
		((TextView) findViewById(R.id.txt_notes)).setText(notes);
		((TextView) findViewById(R.id.txt_website)).setText(website);
		// With no module name the goto text keeps its layout default, but that row is already
		// hidden.
		if (!Module_name.equals("")) {
			((TextView) findViewById(R.id.txt_goto)).setText(Module_name);
		}

		// Call
		ly_phone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_alert(phone);
			}
		});

		// Website
		ly_website.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Uri uri;
				if (!website.contains("http:") && !website.contains("https:")) {
					website = "http://" + website;
				}

				uri = Uri.parse(website);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Email
		ly_email.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads the address from the view, which holds the same value as the email field.
				String email_to = ((TextView) findViewById(R.id.txt_email))
						.getText().toString();
				Util.SendEmail(Push_details_new.this, email_to);
			}
		});

		// show alert for code
		ly_code.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Uses the parent activity as the dialog context, because this activity is
				// embedded in a tab group.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Push_details_new.this.getParent());
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(((TextView) findViewById(R.id.txt_code))
						.getText());
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				AlertDialog dia = alertDialog.create();
				dia.show();
			}
		});

		ly_goto.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				for (int i = 0; i < Constant.Module_Names.size(); i++) {
					System.out.println("Module in tab: "
							+ Constant.Module_Names.get(i));
				}
				// A module that is not one of the tab names is routed to the "More" tab.
				// Module_name is overwritten, so later taps also go to "More".
				if (!Constant.Module_Names.contains(Module_name)) {
					Module_name = "More";
				}
				Intent i = new Intent(Push_details_new.this,
						TabSample.class);
				
				Bundle b = new Bundle();
				// CLEAR_TOP with NEW_TASK restarts TabSample on top of the task. The extras pass
				// the module name, the goto id and a resume mode of "Splash".
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				b.putString("ModuleName", Module_name);
				b.putString("ModuleId", Goto);
				b.putString("Resume_Mode", "Splash");
				i.putExtras(b);
				startActivity(i);
			}
		});

		// Navigation
		try {

			// Finds the message's category, then that category's parent id.
			DBAdapter dba2 = new DBAdapter(getBaseContext());
			dba2.open();
			String category_id = "";
			String parent_id = "";
			Cursor c = dba2.getPushMessageCategory(pushmessage_id);

			if (c.getCount() > 0) {
				category_id = c.getString(1);
			}
			c.close();
			Cursor c3 = dba2.getPushMessageCategoryID(category_id);
			if (c3.getCount() > 0) {
				parent_id = c3.getString(0);
			}
			// A parent id of "0" means the category is a root, so the else branch shows its single
			// colored name. Any other value starts the upward walk.
			if (!parent_id.equalsIgnoreCase("0")) {
				boolean repeat = false;
				Cursor c4;
				Cursor c31;
				// walk up the category parents until the root ("0")
				do {
					c4 = dba2.getPushMessageCategoryDetails(category_id,
							Constant.LANGUAGE_ID);
					if (c4.getCount() > 0) {
						Category_name.add(c4.getString(0));
						Category_color.add(c4.getString(1));
					}
					c31 = dba2.getPushMessageCategoryID(category_id);
					if (c31.getCount() > 0) {
						parent_id = c31.getString(0);
					} else {
						// a category without a row ends the walk like the root
						parent_id = "0";
					}
					category_id = parent_id;
					if (parent_id.equals("0")) {
						repeat = true;

					}
				} while (repeat != true);
				c31.close();
				c4.close();
				dba2.close();
				String cat_names = "";
				System.out.println("cat_array size: " + Category_name.size());
				for (int i = 0; i < Category_name.size(); i++) {
					// Wraps each name in a font tag colored with its stored hex value and puts "
					// -> " between names but not after the last one.
					cat_names += "<Font color='#" + Category_color.get(i)
							+ "'" + "\">" + Category_name.get(i) + "</Font>";
					if (i != Category_name.size() - 1) {
						cat_names += " -> ";
					}
				}
				System.out.println("cat_names: " + cat_names);

				((TextView) findViewById(R.id.txt_navigation)).setText(Html
						.fromHtml(cat_names), TextView.BufferType.SPANNABLE);

			} else {
				Cursor c4 = dba2.getPushMessageCategoryDetails(category_id,
						Constant.LANGUAGE_ID);
				if (c4.getCount() > 0) {
					((TextView) findViewById(R.id.txt_navigation))
							.setText(
									Html.fromHtml("<Font color='#"
											+ c4.getString(1) + "'" + "\" >"
											+ c4.getString(0)
											+ "</Font>"),
									TextView.BufferType.SPANNABLE);
				}
				c3.close();
				c4.close();
				dba2.close();
			}
			dba2.close();
		} catch (Exception e) {
			// Any failure here only prints a stack trace, and the navigation text keeps whatever
			// it held before.
			e.printStackTrace();
		}
	}

	/**
	 * Expects a hex color without '#', such as "ff8800", which gives 0xFFFF8800. A null value
	 * falls back to a dark grey, and malformed hex makes Color.parseColor throw
	 * IllegalArgumentException.
	 */
	public int PushCatFontColorcode(String color) {
		if (color != null) {
			return Color.parseColor("#" + color);
		} else
			return Color.parseColor("#101010");
	}

	/**
	 * A stored background image takes precedence over a stored color. If neither row exists, the
	 * layout background is left unchanged. Lookups use the fixed record id "3".
	 */
	public void onResume() {
		super.onResume();
		DBAdapter dba = new DBAdapter(this);
		dba.open();
		Cursor c1 = dba.getBackgroundImage("3", Constant.LANGUAGE_ID);
		Cursor c2 = dba.getBackgroundColor("3", Constant.LANGUAGE_ID);

		try {
			if (c1.getCount() > 0) {
				System.out.print(" set background image: " + c1.getString(0));
				((LinearLayout) findViewById(R.id.lay_pd))
						.setBackgroundDrawable(ImgDrawableFromFile(
								this.getResources(), c1.getString(0)));
			} else {

				if (c2.getCount() > 0) {

					// An empty stored color falls back to back_ground_color. A malformed one is
					// caught and only printed.
					if (!c2.getString(0).equals("")
							&& !c2.getString(0).equals(null)) {
						try {
							System.out.print(" set background color: ");
							((LinearLayout) findViewById(R.id.lay_pd))
									.setBackgroundColor(Color.parseColor("#"
											+ c2.getString(0)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						System.out.print(" background color not found: ");
						((LinearLayout) findViewById(R.id.lay_pd))
								.setBackgroundColor(Color
										.parseColor(back_ground_color));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dba.close();
		System.out.println("Resume Push Message Details:");
	}

	@Override
	public void onClick(View v) {
		// The back button delegates to the parent's onBackPressed, so this activity must be hosted
		// by a TabGroupActivity or the cast fails.
		if(v == ib_back)
		{
			TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
			parentActivity.onBackPressed();
			
		}
	}

	
	/**
	 * Styles the header from Util's header settings in dip units, and the body views with tf,
	 * fontSize and Util.FontColorcode(). Plain setTextSize(float) uses sp units.
	 */
	public void set_text_format() {
		
		
		((TextView) findViewById(R.id.txt_music)).setTextColor(Util
				.HeaderFontColorcode());
		((TextView) findViewById(R.id.txt_music)).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.Header_font_size()));
		((TextView) findViewById(R.id.txt_music)).setTypeface(Util.font(this,
				Constant.HEADER_FONT_TYPE));
		
		((TextView) findViewById(R.id.txt_date)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_desc_pm)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_notes)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_navigation)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_date)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_desc_pm)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_code_t)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_phone_t)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_email_t)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_goto_t)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_website_t)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_notes)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_navigation)).setTextSize(fontSize);

		((TextView) findViewById(R.id.txt_code)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_phone)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_email)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_website)).setTextSize(fontSize);
		((TextView) findViewById(R.id.txt_goto)).setTextSize(fontSize);

		((TextView) findViewById(R.id.txt_code)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_phone)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_email)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_goto)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_website)).setTypeface(tf);

		((TextView) findViewById(R.id.txt_code)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_phone)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_email)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_goto)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_website)).setTextColor(Util
				.FontColorcode());

		((TextView) findViewById(R.id.txt_date)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_desc_pm)).setTextColor(Util
				.FontColorcode());

		((TextView) findViewById(R.id.txt_code_t)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_phone_t)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_email_t)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_goto_t)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_website_t)).setTextColor(Util
				.FontColorcode());

		((TextView) findViewById(R.id.txt_notes)).setTextColor(Util
				.FontColorcode());
		((TextView) findViewById(R.id.txt_navigation)).setTextColor(Util
				.FontColorcode());

		

		// Width buckets are up to 480, 481–799, and above 800. A width of exactly 800 matches
		// none, so those views keep their layout ems.
		if (Constant.WIDTH <= 480) {
			((TextView) findViewById(R.id.txt_code)).setEms(12);
			((TextView) findViewById(R.id.txt_phone)).setEms(10);
			((TextView) findViewById(R.id.txt_email)).setEms(10);
			((TextView) findViewById(R.id.txt_email)).setFadingEdgeLength(10);
			((TextView) findViewById(R.id.txt_website)).setEms(10);
			((TextView) findViewById(R.id.txt_website)).setFadingEdgeLength(10);
		} else if (Constant.WIDTH > 480 && Constant.WIDTH < 800) {
			((TextView) findViewById(R.id.txt_code)).setEms(15);
			((TextView) findViewById(R.id.txt_phone)).setEms(10);
			((TextView) findViewById(R.id.txt_website)).setEms(15);
			((TextView) findViewById(R.id.txt_website)).setFadingEdgeLength(15);
			((TextView) findViewById(R.id.txt_email)).setEms(15);
			((TextView) findViewById(R.id.txt_email)).setFadingEdgeLength(15);
		} else if (Constant.WIDTH > 800) {
			((TextView) findViewById(R.id.txt_code)).setEms(12);
			((TextView) findViewById(R.id.txt_phone)).setEms(10);
			((TextView) findViewById(R.id.txt_website)).setEms(18);
			((TextView) findViewById(R.id.txt_website)).setFadingEdgeLength(18);
			((TextView) findViewById(R.id.txt_email)).setEms(18);
			((TextView) findViewById(R.id.txt_email)).setFadingEdgeLength(18);
			
		}
	}

	
	/**
	 * Expects text beginning with year-month-day joined by '-', optionally followed by a space and
	 * more text; only the part before the first space is used. An empty string returns "". Fewer
	 * than three dash-separated parts throw ArrayIndexOutOfBoundsException, and non-numeric parts
	 * throw NumberFormatException; neither is caught here.
	 */
	public String getDatein_format(String Date1) {

		String outDate = "";
		System.out.print(Date1);
		if (!Date1.equals(null) && !Date1.equals("")) {

			String prev_Date = Date1.split(" ")[0].trim();
			String year = prev_Date.split("-")[0].replace("-", "");
			String mon = prev_Date.split("-")[1].replace("-", "");
			String day = prev_Date.split("-")[2].replace("-", "");

			// The deprecated Date constructor takes the year minus 1900, a 0-based month and the
			// day, in the local time zone.
			Date dT = new Date((Integer.valueOf(year) - 1900),
					(Integer.valueOf(mon) - 1), Integer.valueOf(day));

			// Output is the full weekday, two-digit day, abbreviated month followed by a literal
			// dot, and a four-digit year, in the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMM. yyyy",
					Locale.getDefault());

			outDate = sdf.format(dT);

			System.out.println(dT);

		}
		return outDate;
	}
	public void setHeaderBackground() {

		((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util
				.HeaderBackground());
	}

	/**
	 * Loads a background image from the app's private images directory. It returns null when the
	 * file is missing or cannot be decoded, and a null drawable clears the background. The decoded
	 * bitmap is kept in myBitmap for onDestroy.
	 */
	public Drawable ImgDrawableFromFile(Resources res, String file_name) {
		Drawable drawable = null;
		myBitmap = null;
		File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + file_name);
		if (imgFile.exists()) {
			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			if (myBitmap != null) {
				d = new BitmapDrawable(res, myBitmap);
				drawable = d;
			}
		}
		return drawable;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the bitmap's pixel memory, so nothing may draw the background drawable
		// afterwards.
		if (myBitmap != null) {
			myBitmap.recycle();
		}
	}
	
	// Alert
	public void show_alert(String phon) {

		// The list holds the number as its only item. An empty number gives an empty list, so the
		// dialog shows only the cancel button.
		final ArrayList<String> phone = new ArrayList<String>();

		if (!phon.equalsIgnoreCase("")) {
			phone.add(phon);
		}
		final CharSequence[] cs = phone.toArray(new CharSequence[phone.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle("Would You Like to Call");
		builder.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Tapping the listed number dials it through call, using the parent activity as
				// the context.
				call(Push_details_new.this.getParent(), cs[item].toString());
			}
		}).show();

	}

	/**
	 * ACTION_CALL dials immediately and needs the CALL_PHONE permission. If no activity handles
	 * the intent, the failure is logged and nothing else happens.
	 */
	public void call(Context ctx, String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			ctx.startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("helloandroid dialing example", "Call failed",
					activityException);
		}
	}

}
