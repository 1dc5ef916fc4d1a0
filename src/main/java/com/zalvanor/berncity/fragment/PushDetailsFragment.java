/*
 * Shows one stored push message as a detail screen: onCreateView styles the layout, sets a screen
 * background from the database, loads the message row and hands it to setText. setText hides empty
 * rows and the separators between them, wires tap actions for phone, website, email, code and
 * go-to rows, and builds a coloured category breadcrumb by walking parent links. getDatein_format,
 * ImgDrawableFromFile, show_alert and call are helpers used along that path. The message id and
 * back-button flag come from the fragment arguments read in onCreate, so those must be set before
 * the view is created.
 */
package com.zalvanor.berncity.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushDetailsFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Header image view; onCreateView makes it invisible and nothing here shows it again.
	 */
	ImageView img;
	Typeface tf;
	Float fontSize;
	Button ib_back;
	/**
	 * Message columns filled in onCreateView from the details cursor and read later by setText and
	 * the click listeners; website is rewritten by its listener.
	 */
	String push_header, push_date, description, code, phone, email, Goto,
			notes, website, Navigation;
	private String push_id;
	String pushmessage_id;
	boolean showback;
	/**
	 * Parallel lists filled by the category walk in setText: entry i of the names goes with entry
	 * i of the hex colours, ordered from the message's own category up towards the root.
	 */
	ArrayList<String> Category_name, Category_color;
	/**
	 * Fallback background used when the stored colour for the screen is empty.
	 */
	String back_ground_color = "#000000";
	String Module_name = "";
	/**
	 * Alpha out of 255 applied to the row backgrounds and separators, so 120 is a little under
	 * half opaque.
	 */
	int background_opacity = 120;
	/**
	 * Hold the last bitmap and drawable decoded by ImgDrawableFromFile.
	 */
	Bitmap myBitmap = null;

	Drawable d = null;

	
	
	/**
	 * Reads both arguments; getArguments() must be non-null, so the fragment has to be created
	 * with a Bundle holding "showBack" and "pushmessage_id".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		showback = getArguments().getBoolean("showBack");
		push_id = getArguments().getString("pushmessage_id");
		System.out.println("show back value in push fragment details: "
				+ showback);
		System.out.println("push fragment details push message id: "
				+ push_id);
	}

	/**
	 * Builds the view in a fixed order: font fields, header, text styling, background, then the
	 * message data, so set_text_format sees tf and fontSize already set.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.push_new, container, false);
		img = (ImageView) view.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		tf = Util.font(getActivity(), Constant.FONT_TYPE);
		fontSize = Float.parseFloat(Constant.FONT_SIZE);

		ib_back = (Button) view.findViewById(R.id.ib_back_music);
		((LinearLayout) view.findViewById(R.id.rel_music))
				.setBackgroundDrawable(Util.HeaderBackground());
		// Must run after tf and fontSize are set just above, because set_text_format reads both
		// fields.
		set_text_format(view);// text format
		try {

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// Background image takes precedence; the colour cursor is only consulted when there is
			// no image row, and if neither has a row the layout keeps its default background.
			Cursor c1 = dba.getBackgroundImage("3", Constant.LANGUAGE_ID);
			Cursor c2 = dba.getBackgroundColor("3", Constant.LANGUAGE_ID);
			if (c1.getCount() > 0) {
				System.out.print(" set background image: " + c1.getString(0));
				((LinearLayout) view.findViewById(R.id.lay_pd))
						.setBackgroundDrawable(ImgDrawableFromFile(
								getResources(), c1.getString(0)));
			} else {

				if (c2.getCount() > 0) {

					// An empty stored colour falls back to back_ground_color; a non-empty but
					// malformed one makes Color.parseColor throw, which is caught and leaves the
					// background unchanged.
					if (!c2.getString(0).equals("")
							&& !c2.getString(0).equals(null)) {

						try {
							System.out.print(" set background color: ");
							((LinearLayout) view.findViewById(R.id.lay_pd))
									.setBackgroundColor(Color.parseColor("#" + c2.getString(0)));
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						System.out.print(" background color not found: ");
						((LinearLayout) view.findViewById(R.id.lay_pd))
								.setBackgroundColor(Color
										.parseColor(back_ground_color));

					}
				}

			}
			// Created before setText, which appends to these lists during the category walk.
			Category_name = new ArrayList<String>();
			Category_color = new ArrayList<String>();
			ib_back.setOnClickListener(this);
			// Kept clickable but hidden when the caller asked for no back button.
			if (!showback) {

				ib_back.setVisibility(View.INVISIBLE);
			}
			System.out.println("push message deatils page open:::::");
			Cursor c = dba.getAllPushMessageDetails(push_id,
					Constant.LANGUAGE_ID);
			if (c.getCount() > 0) {
				System.out.println("Loop called:::");
				// Column indexes are fixed positions in the details cursor; a null in any column
				// that is followed by toString() throws, the outer catch takes it and setText is
				// then skipped.
				push_header = c.getString(3).toString();
				push_date = c.getString(5);
				description = c.getString(4).toString();
				code = c.getString(8).toString();
				phone = c.getString(6).toString();
				email = c.getString(7).toString();
				Goto = c.getString(9).toString();
				notes = c.getString(10).toString();
				website = c.getString(11).toString();
				System.out.println("go to id: " + Goto);
				System.out.println(push_header + " " + push_date + " "
						+ description + " " + code + " " + phone + " " + email
						+ " " + Goto + " " + notes + " ");
				setText(view);

			} else {

				Toast.makeText(getActivity(), "No Data Found",
						Toast.LENGTH_SHORT).show();

			}
			// Only the details cursor and the adapter are closed here.
			c.close();
			dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Expects the message fields to be loaded; it resolves the go-to module name, then decides
	 * visibility, fills the texts, attaches listeners and finally builds the category breadcrumb
	 * with a second adapter.
	 */
	public void setText(View v) {

		DBAdapter dba = new DBAdapter(getActivity());
		dba.open();

		// A Goto of "0" means no target module, so the lookup is skipped and Module_name keeps its
		// current value (initially empty).
		if (!Goto.equals("0")) {
			Cursor c12 = dba.getModuleName(Goto, Constant.LANGUAGE_ID);
			try {
				if (c12.getCount() > 0) {
					System.out.println("module name: "
							+ c12.getString(0));
					Module_name = c12.getString(0).toString();
				} else {
					System.out.println("module not visible");
					Module_name = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		

		

		dba.close();

		LinearLayout ly_date = (LinearLayout) v.findViewById(R.id.tbl_date);
		// Fades the section backgrounds by background_opacity so the screen background shows
		// through.
		ly_date.getBackground().setAlpha(background_opacity);
		LinearLayout ly_desc = (LinearLayout) v
				.findViewById(R.id.tbl_description);
		ly_desc.getBackground().setAlpha(background_opacity);
		LinearLayout ly_code = (LinearLayout) v.findViewById(R.id.tr_txt_code);
		LinearLayout ly_phone = (LinearLayout) v
				.findViewById(R.id.tr_txt_phone);
		LinearLayout ly_email = (LinearLayout) v
				.findViewById(R.id.tr_txt_email);
		LinearLayout ly_goto = (LinearLayout) v.findViewById(R.id.tr_txt_goto);
		LinearLayout ly_website = (LinearLayout) v
				.findViewById(R.id.tr_txt_website);
		LinearLayout ly_notes = (LinearLayout) v
				.findViewById(R.id.tr_txt_notes);
		ly_notes.getBackground().setAlpha(background_opacity);
		LinearLayout ly_navigat = (LinearLayout) v
				.findViewById(R.id.tr_txt_navigation);
		ly_navigat.getBackground().setAlpha(background_opacity);
		((ImageView) v.findViewById(R.id.arr_code)).setColorFilter(Util
				.FontColorcode());
		((ImageView) v.findViewById(R.id.arr_email)).setColorFilter(Util
				.FontColorcode());
		((ImageView) v.findViewById(R.id.arr_phone)).setColorFilter(Util
				.FontColorcode());
		((ImageView) v.findViewById(R.id.arr_goto)).setColorFilter(Util
				.FontColorcode());
		((ImageView) v.findViewById(R.id.arr_website)).setColorFilter(Util
				.FontColorcode());

		((ImageView) v.findViewById(R.id.iv_sep_phone))
				.setAlpha(background_opacity);
		((ImageView) v.findViewById(R.id.iv_sep_email))
				.setAlpha(background_opacity);
		((ImageView) v.findViewById(R.id.iv_sep_goto))
				.setAlpha(background_opacity);
		((ImageView) v.findViewById(R.id.iv_sep_website))
				.setAlpha(background_opacity);
		LinearLayout tbl_cnt = (LinearLayout) v.findViewById(R.id.tbl_cnt);
		tbl_cnt.getBackground().setAlpha(background_opacity);
		ImageView iv_sep_phone = (ImageView) v.findViewById(R.id.iv_sep_phone);
		ImageView iv_sep_email = (ImageView) v.findViewById(R.id.iv_sep_email);
		ImageView iv_sep_website = (ImageView) v
				.findViewById(R.id.iv_sep_website);
		ImageView iv_sep_goto = (ImageView) v.findViewById(R.id.iv_sep_goto);

		if (push_date.trim().equalsIgnoreCase("")) {
			ly_date.setVisibility(View.GONE);
		}
		if (description.trim().equalsIgnoreCase("")) {
			ly_desc.setVisibility(View.GONE);
		}
		// The whole contact block is hidden only when every entry is empty and the go-to row would
		// not be shown either.
		if (code.equalsIgnoreCase("") && phone.equalsIgnoreCase("")
				&& email.equalsIgnoreCase("") &&
				website.equalsIgnoreCase("") && (Goto.equalsIgnoreCase("") || Goto.equalsIgnoreCase("0") || Module_name.equals(""))) {
			System.out.println("hide cnt layout");
			tbl_cnt.setVisibility(View.GONE);

		}

		if (notes.trim().equalsIgnoreCase("")) {
			ly_notes.setVisibility(View.GONE);
		}
		
		// Each separator is hidden together with the row above it: code with the phone separator,
		// phone with email, email with website, website with go-to.
		if (code.trim().equalsIgnoreCase("")) {
			iv_sep_phone.setVisibility(View.GONE);
			ly_code.setVisibility(View.GONE);
		}

		if (phone.trim().equalsIgnoreCase("")) {
			System.out.println("phone empty");
			iv_sep_email.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
		}

		

		if (email.trim().equalsIgnoreCase("")) {
			iv_sep_website.setVisibility(View.GONE);
			ly_email.setVisibility(View.GONE);
		}

		if (website.trim().equalsIgnoreCase("")) {
			iv_sep_goto.setVisibility(View.GONE);
			ly_website.setVisibility(View.GONE);
		}

		// The go-to row needs a non-zero Goto and a resolved module name; either missing hides it.
		if (Goto.trim().equalsIgnoreCase("") || Goto.trim().equalsIgnoreCase("0") || Module_name.equals("")) {
			System.out.println("go to:" + Goto);
			ly_goto.setVisibility(View.GONE);
			
		}

		
		// Collects the visible contact rows in screen order; cnt_count always ends equal to
		// data.size(), at most 5.
		int cnt_count = 0;
		List<String> data = new ArrayList<String>();
		if (!code.equalsIgnoreCase("")) {
			data.add("code");
			System.out.println("in code count");
			cnt_count = cnt_count + 1;
		}
		if (!phone.equalsIgnoreCase("")) {
			data.add("phone");
			System.out.println("in phone count");
			cnt_count = cnt_count + 1;
		}
		
		if (!email.equalsIgnoreCase("")) {
			data.add("email");
			System.out.println("in email count");
			cnt_count = cnt_count + 1;
		}
		if (!website.equalsIgnoreCase("")) {
			data.add("website");
			System.out.println("in website count");
			cnt_count = cnt_count + 1;
		}

		if (!Goto.equalsIgnoreCase("") && !Goto.equalsIgnoreCase("0") && !Module_name.equals("")) {
			data.add("Goto");
			System.out.println("in goto count");
			cnt_count = cnt_count + 1;
		}

		// Hides the separator after the last visible row. Example: only code and phone present
		// gives data [code, phone], last element phone, so iv_sep_email is hidden; a last element
		// of code or Goto needs no extra step here.
		if (cnt_count != 0 && data.size() <= 5) {

			System.out.println("data size(): " + data.size());
			String last_element = data.get(data.size() - 1);
			System.out.println("last element: " + last_element);
			if (last_element.equals("website")) {
				iv_sep_goto.setVisibility(View.GONE);
			} else if (last_element.equals("email")) {
				iv_sep_website.setVisibility(View.GONE);
			} else if (last_element.equals("phone")) {
				iv_sep_email.setVisibility(View.GONE);
			}
		}

		// With a single visible row no separator is needed at all.
		if (cnt_count == 1) {

			System.out.println("cnt counter: " + cnt_count);
			iv_sep_phone.setVisibility(View.GONE);
			iv_sep_email.setVisibility(View.GONE);
			iv_sep_goto.setVisibility(View.GONE);
			iv_sep_website.setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.txt_music)).setText(push_header);
		((TextView) v.findViewById(R.id.txt_date))
				.setText(getDatein_format(push_date));
		((TextView) v.findViewById(R.id.txt_desc_pm)).setText(description);
		((TextView) v.findViewById(R.id.txt_code)).setText(code);
		((TextView) v.findViewById(R.id.txt_phone)).setText(phone);
		((TextView) v.findViewById(R.id.txt_email)).setText(email);
		((TextView) v.findViewById(R.id.txt_notes)).setText(notes);
		((TextView) v.findViewById(R.id.txt_website)).setText(website);
		// The go-to label keeps its layout text when no module name was found.
		if(!Module_name.equals("")){
			((TextView) v.findViewById(R.id.txt_goto)).setText(Module_name);
		}
		

		// The phone row opens a chooser listing the number; picking it dials.
		ly_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_alert(phone);

			}
		});

		ly_website.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds a scheme when none is present so Uri.parse yields a browsable URI; because
				// the field itself is changed, later taps find "http:" and do not prefix again.
				if (!website.contains("http:")
						&& !website.contains("https:")) {
					website = "http://" + website;
				}
				Uri uri = Uri.parse(website);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

		ly_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here v is the tapped email row, so findViewById looks up the address text inside
				// that row.
				Util.SendEmail(
						getActivity(),
						((TextView) v.findViewById(R.id.txt_email)).getText()
								.toString());

			}
		});
		// Shows the code text from inside the tapped row in a simple dialog with one OK button.
		ly_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());

				// Setting Dialog Title
				alertDialog.setTitle(R.string.app_name);

				// Setting Dialog Message
				alertDialog
						.setMessage(((TextView) v.findViewById(R.id.txt_code))
								.getText());
				// Setting Icon to Dialog
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				// Showing Alert Message
				AlertDialog dia = alertDialog.create();
				dia.show();

			}
		});
		// Opens the main tab activity on the target module, passing its name, its id from Goto and
		// a resume mode.
		ly_goto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dba.close();

				for(int i=0; i< Constant.Module_Names.size(); i++){
					System.out.println("Module in tab: "+ Constant.Module_Names.get(i).toString());
				}
				// A module name not among the tab names is sent as "More".
				if(!Constant.Module_Names.contains(Module_name)) {

					Module_name = "More";
				}

				Intent i = new Intent(getActivity(),
						AppMainTabActivity.class);
				Bundle b = new Bundle();

				// CLEAR_TOP removes activities above an existing AppMainTabActivity instead of
				// stacking a new one on top.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				b.putString("ModuleName", Module_name);
				b.putString("ModuleId", Goto);
				b.putString("Resume_Mode", "Splash");
				i.putExtras(b);
				startActivity(i);

			}
		});

		// Builds the category breadcrumb; any failure is caught and printed, leaving the
		// navigation text as the layout set it.
		try {
			DBAdapter dba1 = new DBAdapter(getActivity());
			dba1.open();
			String category_id = "", parent_id = "";

			// category_id stays empty if the message has no category row, and parent_id stays
			// empty if the category has no parent row.
			Cursor c = dba1.getPushMessageCategory(push_id);
			if (c.getCount() > 0) {
				category_id = c.getString(1);
			}
			c.close();
			Cursor c3 = dba1.getPushMessageCategoryID(category_id);
			if (c3.getCount() > 0) {
				parent_id = c3.getString(0);
			}
			// A parent other than "0" means the category is nested, so the chain is walked;
			// otherwise only the category itself is shown.
			if (!parent_id.equalsIgnoreCase("0")) {
				boolean atRoot = false;
				Cursor c4;
				Cursor c32;
				// walk up the category parents until the root ("0") is reached
				do {
					// Each pass records the current category's name and colour, then moves
					// category_id to its parent. Example: category 12 with parent 5, and 5 with
					// parent 0, records 12 then 5 and stops.
					c4 = dba1.getPushMessageCategoryDetails(
							category_id, Constant.LANGUAGE_ID);
					if (c4.getCount() > 0) {
						Category_name.add(c4.getString(0).toString());
						Category_color.add(c4.getString(1).toString());
					}

					c32 = dba1.getPushMessageCategoryID(category_id);
					if (c32.getCount() > 0) {
						parent_id = c32.getString(0);
					}
					category_id = parent_id;
					// A category with no row has no parent either, so the walk ends there too.
					if (parent_id.equals("0") || c32.getCount() == 0) {
						atRoot = true;
					}

				} while (atRoot != true);

				c32.close();
				c4.close();
				dba1.close();

				// Joins the recorded categories with " -> " in the order collected, child first,
				// each wrapped in a font tag carrying its own colour; with two entries the result
				// is child -> parent.
				String cat_names = "";
				System.out.println("cat_array size: " + Category_name.size());
				for (int i = 0; i < Category_name.size(); i++) {

					
					cat_names=cat_names+
							"<Font color='#"+Category_color.get(i)+"'\">"+Category_name.get(i)+"</Font>";

					if (i != Category_name.size() - 1) {

						cat_names = cat_names + " -> ";
					}

				}
				
				System.out.println("cat_names: " + cat_names);

				((TextView) v.findViewById(R.id.txt_navigation)).setText(Html.fromHtml(cat_names),
						TextView.BufferType.SPANNABLE);
			} else {

				// Single-level case: the category's name is shown in its colour without arrows.
				Cursor c4 = dba1.getPushMessageCategoryDetails(category_id,
						Constant.LANGUAGE_ID);

				
				if (c4.getCount() > 0) {
					String get_navigation_text="<Font color='#"+c4.getString(1)+"'\" >"+c4.getString(0).toString()+"</Font>";
					((TextView) v.findViewById(R.id.txt_navigation)).setText(Html.fromHtml(get_navigation_text),
							TextView.BufferType.SPANNABLE);
				}

				c3.close();
				c4.close();
				dba1.close();

			}
			dba1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Formats a "year-month-day" string, optionally followed by a space and more text, as a long
	 * localized date; an empty input returns an empty string.
	 */
	public String getDatein_format(String Date1) {
		String outDate = "";
		SimpleDateFormat sdf;
		System.out.print(Date1);
		if (!Date1.equals(null) && !Date1.equals("")
				) {
			// Only the part before the first space is used, so a trailing time is dropped.
			String prev_Date = Date1.split(" ")[0].trim();

			Date dT;

			String year = prev_Date.split("-")[0].replace("-", "");
			String mon = prev_Date.split("-")[1].replace("-", "");
			String day = prev_Date.split("-")[2].replace("-", "");

			// The Date constructor counts years from 1900 and months from 0, so a month field of
			// "03" becomes month index 2.
			dT = new Date(Integer.valueOf(year) - 1900, (Integer.valueOf(mon) - 1),
					Integer.valueOf(day));

			System.out.println("lang code:::::::::::::"
					+ Constant.LANGUAGE_CODE);

			// French, German and Italian get their own locale for day and month names; any other
			// language code uses English, all with the pattern weekday, day, month name, year.
			if (Constant.LANGUAGE_CODE.equals("fr")) {
				sdf = new SimpleDateFormat(
						"EEEE" + " " + "dd" + ". " + "MMMM" + " " + "yyyy",
						Locale.FRENCH);
			} else if (Constant.LANGUAGE_CODE.equals("de")) {
				sdf = new SimpleDateFormat(
						"EEEE" + " " + "dd" + ". " + "MMMM" + " " + "yyyy",
						Locale.GERMAN);
			} else if (Constant.LANGUAGE_CODE.equals("it")) {
				sdf = new SimpleDateFormat(
						"EEEE" + " " + "dd" + ". " + "MMMM" + " " + "yyyy",
						Locale.ITALIAN);
			} else {
				sdf = new SimpleDateFormat(
						"EEEE" + " " + "dd" + ". " + "MMMM" + " " + "yyyy",
						Locale.ENGLISH);
			}

			outDate = sdf.format(dT);
			System.out.println(dT);

		}
		return outDate;

	}
	/**
	 * Loads an image by file name from the images directory under the app's data folder; returns
	 * null when the file is absent or cannot be decoded, and stores the result in myBitmap and d.
	 */
	public Drawable ImgDrawableFromFile(Resources res, String file_name) {

		Drawable drawable = null;
		myBitmap = null;
		File imgFile = new File(
				"/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"
						+ file_name);
		if (imgFile.exists()) {
			myBitmap = BitmapFactory
					.decodeFile(imgFile.getAbsolutePath());
			// BitmapFactory.decodeFile returns null for data it cannot decode, so only a real
			// bitmap becomes a drawable.
			if (myBitmap != null) {

				d = new BitmapDrawable(res, myBitmap);
				drawable = d;
			}

		}

		return drawable;
	}

	/**
	 * Builds a list dialog with the number as its only item; an empty number gives a dialog with
	 * just the title and the cancel button.
	 */
	public void show_alert(String phon) {
		ArrayList<String> phone = new ArrayList<String>();

		if (!phon.equalsIgnoreCase("")) {
			phone.add(phon);
		}

		// Final copy so the item listener can map the tapped index back to the number.
		final CharSequence[] cs = phone.toArray(new CharSequence[phone.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setTitle("Would You Like to Call");
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				call(cs[item].toString());

			}

		}).show();
	}

	/**
	 * Dials the number straight away with ACTION_CALL; only ActivityNotFoundException is caught
	 * and logged, any other failure from startActivity propagates.
	 */
	public void call(String number) {

		try {

			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			getActivity().startActivity(callIntent);

		} catch (ActivityNotFoundException activityException) {
			Log.e("helloandroid dialing example", "Call failed",
					activityException);
		}

	}

	/**
	 * Fragment-wide click handler, registered only on the back button; it pops this fragment
	 * through the hosting activity.
	 */
	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}

	/**
	 * Applies header font, size and colour to the title and the shared typeface, size and body
	 * colour to the other labels; tf and fontSize must already be set.
	 */
	public void set_text_format(View v) {
		((TextView) v.findViewById(R.id.txt_music))
				.setTextColor(Util.HeaderFontColorcode());
		((TextView) v.findViewById(R.id.txt_music)).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.Header_font_size()));
		((TextView) v.findViewById(R.id.txt_music)).setTypeface(Util.font(
				getActivity(), Constant.HEADER_FONT_TYPE));
		((TextView) v.findViewById(R.id.txt_date)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_desc_pm)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_code)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_phone)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_email)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_goto)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_website)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_notes)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_navigation)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_date)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_desc_pm)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_code_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_phone_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_email_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_goto_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_website_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_notes)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_navigation)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_code)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_phone)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_email)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_website)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_goto)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_code)).setTextColor(Util
				.FontColorcode());
		
		((TextView) v.findViewById(R.id.txt_phone)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_email)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_goto)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_website)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_date)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_desc_pm)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_code_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_phone_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_email_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_goto_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_website_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_notes)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_navigation)).setTextColor(Util
				.FontColorcode());
		// Widens the contact texts by screen width band: up to 480, between 481 and 799, and above
		// 800; a width of exactly 800 matches no band and keeps the layout's own widths.
		if (Constant.WIDTH <= 480) {
			
			((TextView) v.findViewById(R.id.txt_code)).setEms(12);
			((TextView) v.findViewById(R.id.txt_phone)).setEms(10);
			((TextView) v.findViewById(R.id.txt_email)).setEms(10);
			((TextView) v.findViewById(R.id.txt_email)).setFadingEdgeLength(10);
			((TextView) v.findViewById(R.id.txt_website)).setEms(10);
			((TextView) v.findViewById(R.id.txt_website)).setFadingEdgeLength(10);

		} else if (Constant.WIDTH > 480 && Constant.WIDTH < 800) {
			((TextView) v.findViewById(R.id.txt_code)).setEms(15);
			((TextView) v.findViewById(R.id.txt_phone)).setEms(10);
			((TextView) v.findViewById(R.id.txt_website)).setEms(15);
			((TextView) v.findViewById(R.id.txt_website)).setFadingEdgeLength(15);
			((TextView) v.findViewById(R.id.txt_email)).setEms(15);
			((TextView) v.findViewById(R.id.txt_email)).setFadingEdgeLength(15);

		} else if (Constant.WIDTH > 800) {
			((TextView) v.findViewById(R.id.txt_code)).setEms(12);
			((TextView) v.findViewById(R.id.txt_phone)).setEms(10);
			((TextView) v.findViewById(R.id.txt_website)).setEms(18);
			((TextView) v.findViewById(R.id.txt_website)).setFadingEdgeLength(18);
			((TextView) v.findViewById(R.id.txt_email)).setEms(18);

		}

	}
}
