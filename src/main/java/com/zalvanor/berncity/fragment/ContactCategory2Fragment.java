/*
 * Shows the sub-categories of one contact category as a list, each row with a contact count and an
 * optional icon, and narrows the list by a search keyword. onCreate reads the caller's arguments,
 * and onCreateView wires the search box so that every text change rebuilds the list: empty text
 * calls loadCategories, other text calls searchCategories. Both methods refill the same parallel
 * lists and install a new adapter. Tapping a row pushes a ContactFragment onto the tab stack
 * chosen by comin. The keyword is saved to shared preferences in onPause and written back in
 * onResume; because that goes through setText, the text watcher reloads the list.
 */
package com.zalvanor.berncity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalvanor.adapter.ListContactAdapterCategory2;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class ContactCategory2Fragment extends BaseFragment implements OnClickListener, OnTouchListener {

	Button search, close, cancel;
	LinearLayout search_layout, edit, btn_cancel_lay;
	EditText inputSearch;
	Cursor c2, c;
	ListView list;
	Button ib_back;
	String CategoryID;
	String keyword_search;
	/**
	 * Parallel lists: index i in each list describes the same row, and the item click handler uses
	 * the clicked position to index category_id and title.
	 */
	ArrayList<Object> title, contact_count, thumb_path, category_id;
	ProgressDialog mProgressDialog;
	ListContactAdapterCategory2 adapter;
	ProgressDialog _progressDialog = null;
	boolean showback;
	String Title;
	String comin;
	/**
	 * Holds one entry per thumb_path entry, filled only after thumb_path is complete, telling the
	 * adapter whether an icon file exists for that row.
	 */
	private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply an arguments Bundle; "comin" is later compared against "tab" to
		// pick the target tab.
		showback = getArguments().getBoolean("showBack");
		CategoryID = getArguments().getString("category_id");
		keyword_search = getArguments().getString("keyword");
		Title = getArguments().getString("title");
		comin = getArguments().getString("comin");

		System.out.println("showback in contact category2: " + showback);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.contactcategory2, container, false);

		try {

			// set header and list background
			((RelativeLayout) view.findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
			((LinearLayout) view.findViewById(R.id.contact_cat_layout)).setBackgroundColor(Util.List_back_Colorcode());
			((ImageView) view.findViewById(R.id.button_search)).getBackground().setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);
			((LinearLayout) view.findViewById(R.id.rel_my_search)).setBackgroundDrawable(Util.HeaderBackground());

			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);

			search_layout = (LinearLayout) view.findViewById(R.id.rel_my_search);

			close = (Button) view.findViewById(R.id.button_close);
			close.setVisibility(View.GONE);

			btn_cancel_lay = (LinearLayout) view.findViewById(R.id.btn_cancel_lay);

			cancel = (Button) view.findViewById(R.id.btn_cancel);

			search_layout = (LinearLayout) view.findViewById(R.id.rel_my_search);

			edit = (LinearLayout) view.findViewById(R.id.edit);

			list = (ListView) view.findViewById(R.id.list_category);

			// hide back button when not requested
			if (showback == false) {
				ib_back.setVisibility(View.INVISIBLE);
			}

			inputSearch = (EditText) view.findViewById(R.id.input_search_query);
			inputSearch.setText(keyword_search.toString());

			title = new ArrayList<Object>();
			category_id = new ArrayList<Object>();
			thumb_path = new ArrayList<Object>();
			contact_count = new ArrayList<Object>();

			((TextView) view.findViewById(R.id.txt_music)).setText(Title);
			((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
			((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
			((TextView) view.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			list.setTextFilterEnabled(true);

			// Picks the first load: an empty keyword lists every sub-category, otherwise only
			// sub-categories with matching contacts are listed.
			if (keyword_search.equals("") || inputSearch.getText().toString().equals("")) {

				btn_cancel_lay.setVisibility(View.GONE);
				close.setVisibility(View.GONE);
				loadCategories(CategoryID);
			} else {

				close.setVisibility(View.VISIBLE);
				inputSearch.setTextColor(Util.FontColorcode());
				btn_cancel_lay.setVisibility(View.VISIBLE);

				searchCategories(CategoryID, keyword_search);
			}

			list.setOnScrollListener(new OnScrollListener() {

				int mPosition = 0;
				int mOffset = 0;
				int translationY = search_layout.getHeight();

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					int position = list.getFirstVisiblePosition();
					View v = list.getChildAt(0);
					int offset = (v == null) ? 0 : v.getTop();
					MarginLayoutParams mlp = (MarginLayoutParams) list.getLayoutParams();

					// When scrolling stops, the search bar is hidden if the first visible row is
					// past row 0 or row 0's top is below 0, and shown otherwise. For example,
					// first visible position 3 hides it, and position 0 with top -20 shows it.
					if (mPosition < position || (mPosition == position && mOffset < offset)) {

						search_layout.setVisibility(View.GONE);
						mlp.setMargins(0, 0, 0, 0);
						list.setLayoutParams(mlp);
					} else {

						search_layout.setVisibility(View.VISIBLE);
						mlp.setMargins(0, 0, 0, 0);
						list.setLayoutParams(mlp);
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			inputSearch.clearFocus();

			// Touching the edit area reveals the cancel button; returning false lets the touch
			// reach the field underneath.
			edit.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						btn_cancel_lay.setVisibility(View.VISIBLE);

					}
						break;
					case MotionEvent.ACTION_MOVE: {
						btn_cancel_lay.setVisibility(View.VISIBLE);
					}
						break;
					}
					return false;

				}
			});

			inputSearch.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					btn_cancel_lay.setVisibility(View.VISIBLE);
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Clearing the text fires the text watcher, which reloads the unfiltered list.
					btn_cancel_lay.setVisibility(View.GONE);
					inputSearch.setText("");
					close.setVisibility(View.GONE);
				}
			});

			// The search key only hides the keyboard, because the text watcher already filters on
			// every keystroke.
			inputSearch.setOnEditorActionListener(new DoneOnEditorActionListener());

			inputSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (v == inputSearch) {
						if (hasFocus) {
							inputSearch.setTextColor(Util.FontColorcode());

						} else {

							inputSearch.setTextColor(Color.DKGRAY);
						}
					}
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Focuses the field and opens the keyboard before clearing it; the clear
					// triggers a full reload through the watcher.
					inputSearch.requestFocusFromTouch();
					InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					lManager.showSoftInput(inputSearch, 0);
					inputSearch.setText("");

					close.setVisibility(View.GONE);
				}
			});

			inputSearch.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Runs a fresh database query on every edit, so each keystroke rebuilds the
				// adapter.
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (inputSearch.getText().toString().equals("")) {

						close.setVisibility(View.GONE);
						loadCategories(CategoryID);

					} else {
						inputSearch.setTextColor(Util.FontColorcode());
						close.setVisibility(View.VISIBLE);
						btn_cancel_lay.setVisibility(View.VISIBLE);
						searchCategories(CategoryID, inputSearch.getText().toString());

					}

				}
			});

			list.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try {

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

					} catch (Exception e) {
						e.printStackTrace();
					}

					ContactFragment f2 = new ContactFragment();
					Bundle b1 = new Bundle();
					// The sub-category id is passed on as "ContactID" together with the current
					// keyword, so the next screen opens already filtered.
					b1.putString("ContactID", category_id.get(position).toString());
					b1.putString("keyword", inputSearch.getText().toString());
					b1.putString("title", title.get(position).toString());
					b1.putBoolean("showBack", true);

					// A comin of "tab" pushes onto the contact tab stack; any other value pushes
					// onto the more tab stack. The value is passed on unchanged.
					if (!comin.equals("tab")) {
						b1.putString("comin", comin);
						f2.setArguments(b1);
						mActivity.pushFragments("tab_more_identifier", f2, true, true);
					} else {
						b1.putString("comin", comin);
						f2.setArguments(b1);
						mActivity.pushFragments("tab_contact_identifier", f2, true, true);
					}

				}
			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current keyword so that onResume can restore it after the fragment returns to
		// the foreground.
		savePreferences();
	}

	private static final String PREFS_NAME = "preferences";
	private static final String PREF_KEYWORD = "Keyword";
	private final String DefaultKeywordValue = "";
	private String KeywordValue;

	private void savePreferences() {

		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);

		SharedPreferences.Editor editor = settings.edit();

		// Reads inputSearch, so the view must have been created before onPause runs.
		KeywordValue = inputSearch.getText().toString();

		System.out.println("onPause save keyword: " + KeywordValue);

		editor.putString(PREF_KEYWORD, KeywordValue);

		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPreferences();
	}

	private void loadPreferences() {

		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);

		// Get Preferences
		KeywordValue = settings.getString(PREF_KEYWORD, DefaultKeywordValue);

		// setText fires the text watcher, so restoring the keyword also reloads or re-filters the
		// list.
		inputSearch.setText(KeywordValue.toString());

		System.out.println("onResume load keyword: " + KeywordValue);

	}

	class DoneOnEditorActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	}

	/**
	 * Lists every sub-category of CategoryID in the current language. Cursor column 0 is used as
	 * the id, column 1 as the title and column 2 as the icon file name. For each row a second
	 * query counts its contacts. The loop reads the current row and then advances with moveToNext,
	 * getCount times.
	 */
	public void loadCategories(String CategoryID) {

		try {

			// All five lists are cleared first so that they stay the same length and aligned with
			// the rows of the new query.
			title.clear();
			is_icon.clear();
			category_id.clear();
			contact_count.clear();
			thumb_path.clear();

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			Cursor c = dba.getContactCategory(CategoryID, Constant.LANGUAGE_ID);
			System.out.println("In contact Category2 count:::::::" + c.getCount());

			if (c.getCount() > 0) {

				for (int i = 0; i < c.getCount(); i++) {

					Cursor c2 = dba.getContactCount(c.getString(0).toString());
					contact_count.add(c2.getCount());
					c2.close();

					System.out.println(c.getString(2));
					title.add(c.getString(1));
					category_id.add(c.getString(0));
					System.out.println("In contact Category2 title :::::::" + c.getString(1));
					System.out.println("In contact Category2 icon path :::::::" + c.getString(2));

					thumb_path.add(c.getString(2));
					c.moveToNext();
				}
			}

			c.close();
			dba.close();

			for (int j = 0; j < thumb_path.size(); j++) {

				// The condition groups as (non-empty and ends in .jpg) or ends in .png. So "a.jpg"
				// and "a.png" are checked on disk, while "a.gif" and "" go straight to false.
				if ((!thumb_path.get(j).toString().equals("") && thumb_path.get(j).toString().endsWith(".jpg")) || thumb_path.get(j).toString().endsWith(".png")) {

					// Icons are looked up by file name under the app's private images directory,
					// and a row counts as having an icon only if that path is an existing regular
					// file.
					File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + thumb_path.get(j).toString());

					if (imgFile.exists() && imgFile.isFile()) {
						is_icon.add(true);
					} else {
						is_icon.add(false);
					}

				} else {
					is_icon.add(false);
				}
			}

			// A new adapter is built over the refilled lists on each call rather than reusing the
			// old one.
			adapter = new ListContactAdapterCategory2(getActivity(), title, category_id, thumb_path, contact_count, is_icon);
			list.setAdapter(adapter);

			// An empty result shows a short toast that is cancelled after 500 ms.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like loadCategories, but keeps only the sub-categories where getContactbykeyword
	 * returns at least one row, and uses that match count as the row's count. For example, 5
	 * sub-categories with matches in 2 of them give a 2-row list.
	 */
	public void searchCategories(String CategoryID, String keyword) {

		try {

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			title.clear();
			category_id.clear();
			contact_count.clear();
			thumb_path.clear();
			is_icon.clear();

			// The lists are cleared before this query, so a thrown exception leaves them empty or
			// partly filled, and the old adapter stays on screen.
			Cursor c = dba.getContactCategory(CategoryID, Constant.LANGUAGE_ID);
			System.out.println("c.getcount(): " + c.getCount());

			if (c.getCount() > 0) {

				for (int i = 0; i < c.getCount(); i++) {

					Cursor c20 = dba.getContactbykeyword(keyword, c.getString(0).toString(), Constant.LANGUAGE_ID);

					if (c20.getCount() != 0) {

						contact_count.add(c20.getCount());
						category_id.add(c.getString(0));
						title.add(c.getString(1));
						thumb_path.add(c.getString(2).toString());

					}
					c20.close();

					c.moveToNext();
				}
			}

			c.close();
			dba.close();

			for (int j = 0; j < thumb_path.size(); j++) {

				if ((!thumb_path.get(j).toString().equals("") && thumb_path.get(j).toString().endsWith(".jpg")) || thumb_path.get(j).toString().endsWith(".png")) {

					File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + thumb_path.get(j).toString());

					if (imgFile.exists() && imgFile.isFile()) {
						is_icon.add(true);
					} else {
						is_icon.add(false);
					}

				} else {
					is_icon.add(false);
				}
			}

			adapter = new ListContactAdapterCategory2(getActivity(), title, category_id, thumb_path, contact_count, is_icon);
			list.setAdapter(adapter);

			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only acts when an EditText holds focus.
		View view = getActivity().getCurrentFocus();

		if (view instanceof EditText) {
			View w = getActivity().getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen touch point into the field parent's coordinates so that it
			// can be compared with getLeft/getRight/getTop/getBottom. For example, with left 10,
			// screen x 50 and raw x 30, x = 30 + 10 - 50 = -10, which is left of 10 and so outside
			// the field.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// hide the keyboard when a touch ends outside the focused field
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		// Returns true in every case, whether or not the keyboard was hidden.
		return true;
	}

	/**
	 * Handles only the back button, which pops this fragment off the current tab stack; clicks
	 * from any other view are ignored.
	 */
	public void onClick(View v) {

		if (v == ib_back) {

			mActivity.popFragments();
		}

	}

	private TranslateAnimation anim, anim2;

	/**
	 * Never consumes a touch, so events continue to normal handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
