/*
 * Lists the contact categories whose parent is 0, each with a contact count, from the local
 * database. loadCategories refills four parallel lists plus icon flags and sets a new
 * ListContactAdapterCategory. The search field drives it: every text change, including the restore
 * in onResume, reloads with the current keyword. A tapped row asks the database whether the
 * category has children and opens ContactCategory2 or Contact as a child of the tab group. The
 * keyword is passed along, so the next screen starts filtered.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListContactAdapterCategory;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The top-level contact categories inside a tab group, each with its contact count, with keyword
 * search. A category with sub-categories opens ContactCategory2, any other its Contact list. The
 * activity twin of ContactCategoryFragment; getParent() is the tab group.
 */
public class ContactCategory extends Activity implements OnClickListener {

	ListView list;
	Button ib_back, close, cancel;
	LinearLayout btn_cancel_lay, search_layout;
	EditText inputSearch;
	ListContactAdapterCategory adapter;
	/**
	 * Parallel lists: index i in each describes the same category row.
	 */
	ArrayList<Object> title, category_id, thumb_path, contact_count;
	/**
	 * One flag per row, aligned with the four lists above.
	 */
	private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();
	private static final String PREFS_NAME = "preferences";
	private static final String PREF_KEYWORD = "Keyword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactcategory);
		// showBack is required; with no extras at all, getExtras returns null and onCreate fails.
		boolean showback = getIntent().getExtras().getBoolean("showBack");

		((RelativeLayout) findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.contact_cat_layout)).setBackgroundColor(Util.List_back_Colorcode());
		((ImageView) findViewById(R.id.button_search)).getBackground().setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);
		search_layout = (LinearLayout) findViewById(R.id.rel_my_search);
		search_layout.setBackgroundDrawable(Util.HeaderBackground());
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		inputSearch = (EditText) findViewById(R.id.input_search_query);
		close = (Button) findViewById(R.id.button_close);
		// Hidden until text is typed or restored; the watcher toggles it afterwards.
		close.setVisibility(View.GONE);
		btn_cancel_lay = (LinearLayout) findViewById(R.id.btn_cancel_lay);
		cancel = (Button) findViewById(R.id.btn_cancel);
		list = (ListView) findViewById(R.id.list_category);
		title = new ArrayList<Object>();
		category_id = new ArrayList<Object>();
		thumb_path = new ArrayList<Object>();
		contact_count = new ArrayList<Object>();

		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// The header shows module 1's screen name in the current language; without a row the
		// layout's own text stays.
		Cursor screenName = dba.getScreenName("1", Constant.LANGUAGE_ID);
		if (screenName.getCount() > 0) {
			TextView txt = (TextView) findViewById(R.id.txt_music);
			txt.setText(screenName.getString(0));
			txt.setTextColor(Util.HeaderFontColorcode());
			txt.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		}
		dba.close();

		// The first load is unfiltered. onResume then sets the saved keyword, which loads the list
		// again through the watcher.
		loadCategories("");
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
		// A cancelled search is also dropped from the preferences, so it does not come back on
		// resume.
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
				editor.putString(PREF_KEYWORD, "");
				editor.commit();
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
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text restores the full list; any other text reloads from the database on
				// each keystroke.
				if (inputSearch.getText().toString().equals("")) {
					close.setVisibility(View.GONE);
					loadCategories("");
				} else {
					btn_cancel_lay.setVisibility(View.VISIBLE);
					inputSearch.setTextColor(Util.FontColorcode());
					close.setVisibility(View.VISIBLE);
					loadCategories(inputSearch.getText().toString());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// The child check runs at tap time against the current database, not during
				// loading.
				DBAdapter dba = new DBAdapter(getParent());
				dba.open();
				// A category without sub-categories opens its contacts directly.
				Cursor c2 = dba.getContactCategory(category_id.get(position).toString(), Constant.LANGUAGE_ID);
				// children counts the categories whose parent is the tapped one. With 0, Contact
				// gets the id as ContactID; otherwise ContactCategory2 gets it as category_id.
				int children = c2.getCount();
				c2.close();
				dba.close();
				Bundle b = new Bundle();
				// The keyword is passed on so the next screen opens filtered by the same search.
				b.putString("keyword", inputSearch.getText().toString());
				b.putString("title", title.get(position).toString());
				b.putBoolean("showBack", true);
				if (children == 0) {
					b.putString("ContactID", category_id.get(position).toString());
					Intent edit = new Intent(getParent(), Contact.class);
					((TabGroupActivity) getParent()).startChildActivity("Contact", edit.putExtras(b));
				} else {
					b.putString("category_id", category_id.get(position).toString());
					Intent edit = new Intent(getParent(), ContactCategory2.class);
					((TabGroupActivity) getParent()).startChildActivity("ContactCategory2", edit.putExtras(b));
				}
			}
		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
	}

	/**
	 * Refills the lists with the top-level categories and sets a new adapter. With a keyword,
	 * only categories holding a matching contact are kept, counted by their matches. An empty
	 * unfiltered result also hides the search bar.
	 */
	public void loadCategories(String keyword) {
		try {
			title.clear();
			category_id.clear();
			thumb_path.clear();
			contact_count.clear();
			is_icon.clear();
			DBAdapter dba = new DBAdapter(getParent());
			dba.open();
			// Column 0 is the category id, 1 the title, 2 the thumbnail name.
			Cursor c = dba.getContactCategory("0", Constant.LANGUAGE_ID);
			for (int i = 0; i < c.getCount(); i++) {
				// Without a keyword, every contact of the category counts. With one, only matches
				// count, and categories with none are skipped: three categories with 2, 0 and 1
				// matches give two rows, counted 2 and 1.
				Cursor c2 = keyword.equals("") ? dba.getContactCount(c.getString(0))
						: dba.getContactCountbyKeyword(c.getString(0), keyword, Constant.LANGUAGE_ID);
				if (keyword.equals("") || c2.getCount() != 0) {
					// The count is the cursor's row count; none of its columns are read.
					contact_count.add(c2.getCount());
					category_id.add(c.getString(0));
					title.add(c.getString(1));
					thumb_path.add(c.getString(2));
					is_icon.add(isImageFile(c.getString(2)));
				}
				c2.close();
				// c must start on its first row, since getString is called before any move.
				c.moveToNext();
			}
			c.close();
			dba.close();

			adapter = new ListContactAdapterCategory(this, title, category_id, thumb_path, contact_count, is_icon);
			list.setAdapter(adapter);
			if (title.size() == 0) {
				if (keyword.equals("")) {
					// Only an empty unfiltered result hides the search bar; an empty search result
					// keeps it so the keyword can be changed.
					search_layout.setVisibility(View.GONE);
				}
				final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				// Cancelled after 500 ms, so the toast only flashes.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		} catch (Exception e) {
			// Failures are only logged. One before setAdapter leaves the previous adapter showing.
			e.printStackTrace();
		}
	}

	/**
	 * True for a .jpg or .png thumbnail whose file exists in the images folder.
	 */
	static boolean isImageFile(String name) {
		// name must be non-null. The extension check is case-sensitive, and .jpeg is not accepted
		// here.
		if (name.endsWith(".jpg") || name.endsWith(".png")) {
			File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + name);
			return imgFile.exists() && imgFile.isFile();
		}
		return false;
	}

	/**
	 * The search text is kept under "Keyword" while the screen is left and set again on return,
	 * which reruns the search.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Contact uses the same file and key, so the two screens hand the search text to each
		// other.
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
		editor.putString(PREF_KEYWORD, inputSearch.getText().toString());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setText fires the watcher, so every return reloads the categories with the stored
		// keyword.
		inputSearch.setText(getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).getString(PREF_KEYWORD, ""));
	}

	public void onClick(View v) {
		if (v == ib_back) {
			((TabGroupActivity) getParent()).onBackPressed();
		}
	}
}
