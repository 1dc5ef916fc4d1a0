/*
 * Shows one contact category as a list built from the local database. onCreate reads the extras
 * and wires the header, search bar, popup button and map button. loadContacts fills ten string
 * lists plus two flag lists that feed ListAdapter, and every change of the search text, including
 * setting it in onCreate and onResume, reruns it with the new keyword. A tap on a row opens
 * ContactDetails2, and the map button hands the coordinate lists to BasicMapActivity4, both as
 * child activities of the tab group.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapter;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The contacts of one category inside a tab group: contacts with a logo first, then the rest,
 * with keyword search, the module's popup image and a map of their places. The activity twin of
 * ContactFragment; getParent() is the tab group.
 */
public class Contact extends Activity implements OnClickListener {

	/**
	 * Replaced by a new adapter on every load, never updated in place.
	 */
	ListAdapter adapter;
	ListView list;
	Button ib_back, ib_map, close, popup_btn, cancel;
	LinearLayout btn_cancel_lay;
	EditText inputSearch;
	ImageView img;
	PopupWindow popup;
	View layout;
	/**
	 * is_poup_pressed is true while the popup is closed, so the next press of popup_btn opens it.
	 */
	boolean showback, is_poup_pressed = true;
	String CategoryID, Title, keyword_search, list_view_pop_img;
	private Animation anim, anim1;
	/**
	 * Entry i of each list describes the same contact, logo contacts first. vcard_icon and
	 * is_vcard hold one entry per contact type row instead.
	 */
	ArrayList<String> title_arr, contact_id, icon_path, city_name, vcard_icon, location, city, Address,
			latitudes, longitudes;
	ArrayList<Boolean> is_icon, is_vcard;
	private static final String PREFS_NAME = "preferences";
	private static final String PREF_KEYWORD = "Keyword";

	/**
	 * The extras must hold ContactID (the category), keyword, title and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		Bundle b = getIntent().getExtras();
		showback = b.getBoolean("showBack");
		CategoryID = b.getString("ContactID");
		keyword_search = b.getString("keyword");
		Title = b.getString("title");
		// Both animations use the tab group as context: rot_down plays when the popup opens,
		// rot_up when it closes.
		anim = AnimationUtils.loadAnimation(getParent(), R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(getParent(), R.anim.rot_down);

		((RelativeLayout) findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.contact_layout)).setBackgroundColor(Util.List_back_Colorcode());
		((LinearLayout) findViewById(R.id.rel_my_search)).setBackgroundDrawable(Util.HeaderBackground());
		((ImageView) findViewById(R.id.button_search)).getBackground().setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);
		TextView title = (TextView) findViewById(R.id.txt_music);
		title.setText(Title);
		title.setTextColor(Util.HeaderFontColorcode());
		title.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		// Header_font_size must be a number string, or parseFloat throws and onCreate fails.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));

		img = (ImageView) findViewById(R.id.popup_h);
		popup_btn = (Button) findViewById(R.id.popup_btn);
		ib_map = (Button) findViewById(R.id.ib_back_md2);
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		close = (Button) findViewById(R.id.button_close);
		cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel_lay = (LinearLayout) findViewById(R.id.btn_cancel_lay);
		inputSearch = (EditText) findViewById(R.id.input_search_query);
		list = (ListView) findViewById(R.id.list);

		title_arr = new ArrayList<String>();
		contact_id = new ArrayList<String>();
		icon_path = new ArrayList<String>();
		city_name = new ArrayList<String>();
		vcard_icon = new ArrayList<String>();
		location = new ArrayList<String>();
		city = new ArrayList<String>();
		Address = new ArrayList<String>();
		latitudes = new ArrayList<String>();
		longitudes = new ArrayList<String>();
		is_icon = new ArrayList<Boolean>();
		is_vcard = new ArrayList<Boolean>();

		// Module 1's list popup image, with its file name in column 0. Without a row the name
		// stays null and the popup button is hidden below.
		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		Cursor c1 = dba.getListviewPopImage("1");
		if (c1.getCount() > 0) {
			list_view_pop_img = c1.getString(0);
		}
		c1.close();
		dba.close();

		// The keyword from the previous screen is set before the watcher is attached, so the
		// first load is chosen here.
		inputSearch.setText(keyword_search);
		// A non-empty keyword shows the search as active: clear button, cancel bar and input
		// colour.
		if (keyword_search.equals("")) {
			close.setVisibility(View.GONE);
			loadContacts("");
		} else {
			close.setVisibility(View.VISIBLE);
			inputSearch.setTextColor(Util.FontColorcode());
			btn_cancel_lay.setVisibility(View.VISIBLE);
			loadContacts(keyword_search);
		}
		// Focus is cleared before the focus listener exists, so this does not change the text
		// colour.
		inputSearch.clearFocus();

		inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				inputSearch.setTextColor(hasFocus ? Util.FontColorcode() : Color.DKGRAY);
			}
		});
		inputSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_cancel_lay.setVisibility(View.VISIBLE);
			}
		});
		// Clearing the text makes the watcher reload the whole category.
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_cancel_lay.setVisibility(View.GONE);
				inputSearch.setText("");
				close.setVisibility(View.GONE);
			}
		});
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				inputSearch.setText("");
				close.setVisibility(View.GONE);
			}
		});
		// Runs on every change, so each keystroke reruns the queries for both logo and non-logo
		// contacts.
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (inputSearch.getText().length() == 0) {
					close.setVisibility(View.GONE);
					loadContacts("");
				} else {
					inputSearch.setTextColor(Util.FontColorcode());
					btn_cancel_lay.setVisibility(View.VISIBLE);
					close.setVisibility(View.VISIBLE);
					loadContacts(inputSearch.getText().toString());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes contact_id directly. This holds because the adapter was built from
			// the same lists in the same order.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				b.putString("ContactID", contact_id.get(position));
				b.putString("title", "");
				b.putBoolean("showBack", true);
				Intent edit = new Intent(getParent(), ContactDetails2.class);
				((TabGroupActivity) getParent()).startChildActivity("ContactDetails2", edit.putExtras(b));
			}
		});

		ib_map.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Any open popup is closed first so it does not stay over the map screen.
				if (popup != null) {
					popup.dismiss();
				}
				// latitudes gets one entry per listed contact, so the map opens whenever any
				// contact is listed, even if its coordinates are empty.
				if (latitudes.size() > 0) {
					Bundle b = new Bundle();
					// All seven lists are passed whole and stay index-aligned; location carries
					// each contact's title.
					b.putStringArrayList("locations", location);
					b.putStringArrayList("contact_id", contact_id);
					b.putStringArrayList("icon_path", icon_path);
					b.putStringArrayList("city", city);
					b.putStringArrayList("address", Address);
					b.putStringArrayList("latitudes", latitudes);
					b.putStringArrayList("longitudes", longitudes);
					Intent edit = new Intent(getParent(), BasicMapActivity4.class);
					((TabGroupActivity) getParent()).startChildActivity("BasicMapActivity4", edit.putExtras(b));
				} else {
					Toast.makeText(getParent(), "No Contact Locations Found", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Only a .png or .jpg popup image keeps the popup button and its arrow.
		if (list_view_pop_img == null || !(list_view_pop_img.endsWith(".png") || list_view_pop_img.endsWith(".jpg"))) {
			popup_btn.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		popup_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opening builds a new PopupWindow each time.
				if (is_poup_pressed) {
					showPopup();
					img.startAnimation(anim1);
					is_poup_pressed = false;
				} else {
					img.startAnimation(anim);
					popup.dismiss();
					is_poup_pressed = true;
				}
			}
		});

		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
	}

	/**
	 * Refills the lists with the category's contacts (matching keyword unless it is ""), logo
	 * contacts first, and sets a new adapter. Nothing found shows "No Data Found" briefly.
	 */
	public void loadContacts(String keyword) {
		try {
			title_arr.clear();
			contact_id.clear();
			icon_path.clear();
			city_name.clear();
			vcard_icon.clear();
			location.clear();
			city.clear();
			Address.clear();
			latitudes.clear();
			longitudes.clear();
			is_icon.clear();
			is_vcard.clear();

			DBAdapter dba = new DBAdapter(getParent());
			dba.open();
			Cursor[] parts;
			// An empty keyword lists the whole category; otherwise both queries filter by the
			// keyword.
			if (keyword.equals("")) {
				parts = new Cursor[] { dba.getOnlyLogoContact(CategoryID, Constant.LANGUAGE_ID),
						dba.getWithoutLogoContact(CategoryID, Constant.LANGUAGE_ID) };
			} else {
				parts = new Cursor[] { dba.getOnlyLogoContactByKeyword(keyword, CategoryID, Constant.LANGUAGE_ID),
						dba.getWithoutLogoContactByKeyword(keyword, CategoryID, Constant.LANGUAGE_ID) };
			}
			// Columns: 1 id, 3 title, 4 address, 6 city, 12 latitude, 13 longitude, 20 icon.
			for (int p = 0; p < parts.length; p++) {
				Cursor c = parts[p];
				// getString is called before any move, so each cursor must already be on its first
				// row; moveToNext at the end of the body steps to the next.
				for (int j = 0; j < c.getCount(); j++) {
					title_arr.add(c.getString(3));
					contact_id.add(c.getString(1));
					icon_path.add(c.getString(20));
					// location repeats the title, and city and city_name both hold column 6: one
					// goes to the map, the other to the adapter.
					location.add(c.getString(3));
					city.add(c.getString(6));
					Address.add(c.getString(4));
					latitudes.add(c.getString(12));
					longitudes.add(c.getString(13));
					city_name.add(c.getString(6));
					// .jpeg is accepted for contact icons but not for contact type icons.
					is_icon.add(isImageFile(c.getString(20), true));

					// Each contact adds one vcard_icon entry per type row, so vcard_icon is not
					// aligned with contact_id: two contacts with 3 and 1 types give 4 entries.
					Cursor types = dba.getContactTypesID(c.getString(1));
					for (int l = 0; l < types.getCount(); l++) {
						Cursor type = dba.getContactTypesDetails(types.getString(0), Constant.LANGUAGE_ID);
						// A type without a details row gets "" and so a false is_vcard.
						String icon = type.getCount() == 0 ? "" : type.getString(1);
						vcard_icon.add(icon);
						is_vcard.add(isImageFile(icon, false));
						type.close();
						types.moveToNext();
					}
					types.close();
					c.moveToNext();
				}
				c.close();
			}
			dba.close();

			adapter = new ListAdapter(this, title_arr, contact_id, icon_path, city_name, vcard_icon, is_icon, is_vcard);
			list.setAdapter(adapter);

			if (title_arr.size() == 0) {
				// The toast is cancelled after 500 ms, well before LENGTH_SHORT ends.
				final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		} catch (Exception e) {
			// Failures are only logged. One before setAdapter leaves the list with its previous
			// adapter.
			e.printStackTrace();
		}
	}

	/**
	 * True for a .jpg or .png name (.jpeg too when asked) whose file exists in the images folder.
	 */
	private boolean isImageFile(String name, boolean jpeg) {
		// name must be non-null. The extension check is case-sensitive, so .PNG is rejected.
		if (name.endsWith(".jpg") || name.endsWith(".png") || (jpeg && name.endsWith(".jpeg"))) {
			// The app's private images folder is addressed by a fixed absolute path.
			File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + name);
			return imgFile.exists() && imgFile.isFile();
		}
		return false;
	}

	/**
	 * The popup image below the header, Constant.WIDTH wide and Constant.HEIGHT less a
	 * density-dependent offset high. A touch on it closes it.
	 */
	private void showPopup() {
		// Pixels taken off Constant.HEIGHT. For example, a medium-density screen with HEIGHT 800
		// gets a popup 730 high.
		int OFFSET_Y = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Densities without a case keep the offset at 0, giving a popup as tall as
		// Constant.HEIGHT.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			OFFSET_Y = 70;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			OFFSET_Y = 142;
			break;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup_layout, null);
		((ImageView) layout.findViewById(R.id.img_pop)).setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
		// Alpha 230 of 255 leaves the backdrop about 10% see-through.
		layout.getBackground().setAlpha(230);
		popup = new PopupWindow(layout, Constant.WIDTH, Constant.HEIGHT - OFFSET_Y);
		popup.setAnimationStyle(R.style.AnimationPopup);
		popup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch down closes the popup and resets the button state so the next press
				// opens it again; returning true consumes the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					img.startAnimation(anim);
					is_poup_pressed = true;
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(findViewById(R.id.rel_ig));
	}

	/**
	 * The search text is kept under "Keyword" while the screen is left and set again on return,
	 * which reruns the search.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// ContactCategory uses the same file and key, so whichever screen pauses last sets the
		// keyword the other restores.
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
		editor.putString(PREF_KEYWORD, inputSearch.getText().toString());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setText fires the watcher, so resuming reloads the list; with no stored value the full
		// category loads.
		inputSearch.setText(getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).getString(PREF_KEYWORD, ""));
	}

	public void onClick(View v) {
		if (v == ib_back) {
			// An open popup is closed before leaving so it does not outlive the screen.
			if (popup != null) {
				popup.dismiss();
			}
			((TabGroupActivity) getParent()).onBackPressed();
		}
	}
}
