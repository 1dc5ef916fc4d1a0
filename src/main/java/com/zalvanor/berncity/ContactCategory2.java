/*
 * Lists the sub-categories of one contact category with a contact count per row, narrowed by a
 * search field. Every change to the search text calls loadCategories, which refills four parallel
 * lists and the is_icon flags from the database and builds a fresh adapter over them. A tapped
 * row's position indexes those lists to open the Contact screen through the tab group. The search
 * text is stored in shared preferences on pause and put back on resume, and putting it back fires
 * the watcher and reloads the list.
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

import com.zalvanor.adapter.ListContactAdapterCategory2;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * The sub-categories of one contact category inside a tab group, each with its contact count,
 * with keyword search. A row opens its Contact list. The activity twin of
 * ContactCategory2Fragment; getParent() is the tab group.
 */
public class ContactCategory2 extends Activity implements OnClickListener {

	ListView list;
	Button ib_back, close, cancel;
	LinearLayout btn_cancel_lay;
	EditText inputSearch;
	ListContactAdapterCategory2 adapter;
	String CategoryID, keyword_search, Title;
	/**
	 * Parallel lists: index i in each describes the same sub-category row.
	 */
	ArrayList<Object> title, category_id, thumb_path, contact_count;
	/**
	 * A fifth list kept in step with the four above: one flag per kept row, from
	 * ContactCategory.isImageFile on that row's thumbnail path, and cleared together with them.
	 */
	private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();
	private static final String PREFS_NAME = "preferences";
	private static final String PREF_KEYWORD = "Keyword";

	/**
	 * The extras must hold category_id, keyword, title and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactcategory2);
		Bundle b = getIntent().getExtras();
		// A false showBack makes the back button INVISIBLE rather than GONE, so the header keeps
		// its layout.
		boolean showback = b.getBoolean("showBack");
		CategoryID = b.getString("category_id");
		keyword_search = b.getString("keyword");
		Title = b.getString("title");

		((RelativeLayout) findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.contact_cat_layout)).setBackgroundColor(Util.List_back_Colorcode());
		((ImageView) findViewById(R.id.button_search)).getBackground().setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);
		((LinearLayout) findViewById(R.id.rel_my_search)).setBackgroundDrawable(Util.HeaderBackground());
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		close = (Button) findViewById(R.id.button_close);
		btn_cancel_lay = (LinearLayout) findViewById(R.id.btn_cancel_lay);
		cancel = (Button) findViewById(R.id.btn_cancel);
		list = (ListView) findViewById(R.id.list_category);
		TextView txt = (TextView) findViewById(R.id.txt_music);
		txt.setText(Title);
		txt.setTextColor(Util.HeaderFontColorcode());
		txt.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		title = new ArrayList<Object>();
		category_id = new ArrayList<Object>();
		thumb_path = new ArrayList<Object>();
		contact_count = new ArrayList<Object>();

		// The keyword from the previous screen is set before the watcher is attached, so the
		// first load is chosen here.
		inputSearch = (EditText) findViewById(R.id.input_search_query);
		inputSearch.setText(keyword_search);
		// The extras must hold a non-null keyword, since equals is called on it. An empty keyword
		// hides the cancel strip and the clear button and lists every sub-category with its full
		// count.
		if (keyword_search.equals("")) {
			btn_cancel_lay.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			loadCategories("");
		} else {
			close.setVisibility(View.VISIBLE);
			inputSearch.setTextColor(Util.FontColorcode());
			btn_cancel_lay.setVisibility(View.VISIBLE);
			loadCategories(keyword_search);
		}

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
		// Cancel hides the strip and empties the field; the empty text fires the watcher, which
		// reloads every sub-category.
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_cancel_lay.setVisibility(View.GONE);
				inputSearch.setText("");
				close.setVisibility(View.GONE);
			}
		});
		// Clear does the same as cancel but leaves the cancel strip visible.
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				inputSearch.setText("");
				close.setVisibility(View.GONE);
			}
		});
		// Runs on every keystroke, so typing "ab" queries the database twice, first for "a" and
		// then for "ab", and builds two adapters.
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (inputSearch.getText().toString().equals("")) {
					close.setVisibility(View.GONE);
					loadCategories("");
				} else {
					inputSearch.setTextColor(Util.FontColorcode());
					close.setVisibility(View.VISIBLE);
					btn_cancel_lay.setVisibility(View.VISIBLE);
					loadCategories(inputSearch.getText().toString());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// The adapter is built from the same lists, so position i is row i in each of them. The
		// current search text goes on so the Contact screen can filter with it.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b1 = new Bundle();
				b1.putString("ContactID", category_id.get(position).toString());
				b1.putString("keyword", inputSearch.getText().toString());
				b1.putString("title", title.get(position).toString());
				b1.putBoolean("showBack", true);
				Intent edit = new Intent(getParent(), Contact.class);
				((TabGroupActivity) getParent()).startChildActivity("Contact", edit.putExtras(b1));
			}
		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
	}

	/**
	 * Refills the lists with the sub-categories and sets a new adapter. With a keyword, only
	 * sub-categories holding a matching contact are kept, counted by their matches.
	 */
	public void loadCategories(String keyword) {
		try {
			// All five lists are emptied before any row is added so that their indices stay
			// aligned.
			title.clear();
			category_id.clear();
			thumb_path.clear();
			contact_count.clear();
			is_icon.clear();
			DBAdapter dba = new DBAdapter(getParent());
			dba.open();
			Cursor c = dba.getContactCategory(CategoryID, Constant.LANGUAGE_ID);
			// Each category row costs one more query: the full contact count without a keyword, or
			// the matching contacts with one.
			for (int i = 0; i < c.getCount(); i++) {
				Cursor c2 = keyword.equals("") ? dba.getContactCount(c.getString(0))
						: dba.getContactbykeyword(keyword, c.getString(0), Constant.LANGUAGE_ID);
				// With no keyword every row is kept, even one with a count of 0. With a keyword, a
				// sub-category holding 3 contacts and 0 matches is dropped, and one with 2 matches
				// shows 2.
				if (keyword.equals("") || c2.getCount() != 0) {
					contact_count.add(c2.getCount());
					category_id.add(c.getString(0));
					title.add(c.getString(1));
					thumb_path.add(c.getString(2));
					is_icon.add(ContactCategory.isImageFile(c.getString(2)));
				}
				// The per-row cursor is closed whether or not its row was kept.
				c2.close();
				c.moveToNext();
			}
			c.close();
			dba.close();

			// A new adapter replaces the old one on every load rather than the old one being
			// refreshed.
			adapter = new ListContactAdapterCategory2(this, title, category_id, thumb_path, contact_count, is_icon);
			list.setAdapter(adapter);
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				// The empty-result toast is cancelled after 500 ms, sooner than its own short
				// duration.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
		} catch (Exception e) {
			// A failure is only printed; the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * The search text is kept under "Keyword" while the screen is left and set again on return,
	 * which reruns the search.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, including when a child screen such as Contact is opened on top.
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
		editor.putString(PREF_KEYWORD, inputSearch.getText().toString());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the text fires the watcher, so the list is reloaded for the saved keyword, or
		// for all rows when none was saved.
		inputSearch.setText(getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).getString(PREF_KEYWORD, ""));
	}

	/**
	 * Back goes through the tab group, which removes this child screen.
	 */
	public void onClick(View v) {
		if (v == ib_back) {
			((TabGroupActivity) getParent()).onBackPressed();
		}
	}
}
