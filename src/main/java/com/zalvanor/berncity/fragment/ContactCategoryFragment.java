/*
 * Shows the top-level contact categories from the local database as a list, each with its title,
 * icon and contact count, and narrows it by a search keyword. Every edit to the search field
 * rebuilds the list. An empty field runs loadCategories; any other text runs searchCategories. The
 * keyword is written to shared preferences on pause and put back into the field on resume, and
 * putting it back triggers the same rebuild. Tapping a row opens the category's subcategories, or
 * its contact list when it has none, on a tab stack chosen by the "comin" argument.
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

import com.zalvanor.adapter.ListContactAdapterCategory;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class ContactCategoryFragment extends BaseFragment implements OnClickListener,
		OnTouchListener {
	LinearLayout edit;
	Button close;
	ListView list;
	Button ib_back;
	ListContactAdapterCategory adapter;
	LayoutInflater linf;
	EditText inputSearch;
	Button cancel;
	LinearLayout btn_cancel_lay;
	ProgressDialog _progressDialog = null;
	Cursor c;
	LinearLayout search_layout;
	ProgressDialog mProgressDialog;
	private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();
	/**
	 * These lists and title, category_id and is_icon are parallel: index i in each describes the
	 * same row. Both loaders clear and refill them together before handing them to the adapter,
	 * and row clicks index them by position.
	 */
	ArrayList<Object> sub_category_id, thumb_path, contact_count;
	String searchtext;
	int textlength = 0;
	Button search;
	Cursor c2;
	ArrayList<Object> category_id, title;
	ArrayList<Object> text_sort = new ArrayList<Object>();
	boolean showback;
	/**
	 * Tab routing key: "tab" sends pushed fragments to the contact tab stack, and any other value
	 * sends them to the more tab stack.
	 */
	String comin;
	private static final String PREFS_NAME = "preferences";
	private static final String PREF_KEYWORD = "Keyword";
	private final String DefaultKeywordValue = "";
	 
	private String KeywordValue;
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the creator has to pass both "showBack" and "comin".
		showback = this.getArguments().getBoolean("showBack");
		comin = this.getArguments().getString("comin");
		System.out.println("showback in contact category: " + showback);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contactcategory, container,
				false);
		// The whole setup shares one try block. An exception at any step prints its trace, skips
		// the remaining setup, and still returns the inflated view.
		try {
			RelativeLayout ig = (RelativeLayout) view.findViewById(R.id.rel_ig);
			ig.setBackgroundDrawable(Util.HeaderBackground());
			((LinearLayout) view.findViewById(R.id.contact_cat_layout))
					.setBackgroundColor(Util.List_back_Colorcode());

			((ImageView) view.findViewById(R.id.button_search)).getBackground()
					.setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);
			((LinearLayout) view.findViewById(R.id.rel_my_search))
				.setBackgroundDrawable(Util.HeaderBackground());
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			if(!showback)
				ib_back.setVisibility(View.INVISIBLE);
			inputSearch = (EditText) view.findViewById(R.id.input_search_query);
			close = (Button) view.findViewById(R.id.button_close);
			close.setVisibility(View.GONE);
			btn_cancel_lay = (LinearLayout) view.findViewById(R.id.btn_cancel_lay);
			cancel = (Button) view.findViewById(R.id.btn_cancel);

			search_layout = (LinearLayout) view
					.findViewById(R.id.rel_my_search);

			edit = (LinearLayout) view.findViewById(R.id.edit);
			list = (ListView) view.findViewById(R.id.list_category);
			title = new ArrayList<Object>();
			category_id = new ArrayList<Object>();
			sub_category_id = new ArrayList<Object>();
			thumb_path = new ArrayList<Object>();
			contact_count = new ArrayList<Object>();
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// Header text comes from the screen-name query and is applied only when that query
			// returns at least one row; otherwise the layout's own text stays.
			Cursor screenName = dba.getScreenName("1",
					Constant.LANGUAGE_ID);
			if (screenName.getCount() > 0) {
				((TextView) view.findViewById(R.id.txt_music)).setText(screenName.getString(0));
				((TextView) view.findViewById(R.id.txt_music))
						.setTextColor(Util.HeaderFontColorcode());
				((TextView) view.findViewById(R.id.txt_music))
						.setTypeface(Util.font(getActivity(),
								Constant.HEADER_FONT_TYPE));
				((TextView) view.findViewById(R.id.txt_music)).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						Float.parseFloat(Util.Header_font_size()));
			}
			dba.close();
			// Each time the scroll state changes, the first visible position and its top offset
			// are compared with mPosition and mOffset, which start at 0. For example, with row 3
			// at the top, 0 < 3 hides the search bar. With row 0 at the top and its top at 0 or
			// above, the else branch shows it again.
			list.setOnScrollListener(new OnScrollListener() {
				int mPosition = 0, mOffset = 0;

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					int position = list.getFirstVisiblePosition();

					View v = list.getChildAt(0);

					int offset = (v == null) ? 0 : v.getTop();
					MarginLayoutParams mlp = (MarginLayoutParams) list
							.getLayoutParams();

					if (mPosition < position
							|| (mPosition == position && mOffset < offset)) {
						// list has moved away from the top: hide the search bar
						search_layout.setVisibility(View.GONE);
						mlp.setMargins(0, 0, 0, 0);
						list.setLayoutParams(mlp);
					}

					else {
						search_layout.setVisibility(View.VISIBLE);
						mlp.setMargins(0, 0, 0, 0);
						list.setLayoutParams(mlp);

					}

				}

			});
			// A newly inflated field is normally empty and gets the full list. Text restored into
			// the field takes the search path instead.
			if (inputSearch.getText().toString().equals("")) {
				close.setVisibility(View.GONE);
				loadCategories();
			} else {
				close.setVisibility(View.VISIBLE);
				inputSearch.setTextColor(Util.FontColorcode());
				btn_cancel_lay.setVisibility(View.VISIBLE);
				searchCategories(inputSearch.getText().toString());
			}

			inputSearch.clearFocus();

			// Any press, release or move on the edit area shows the cancel bar. Returning false
			// lets the touch reach the views beneath.
			edit.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btn_cancel_lay.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						btn_cancel_lay.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						btn_cancel_lay.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				}
			});
			inputSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btn_cancel_lay.setVisibility(View.VISIBLE);
				}
			});

			inputSearch
					.setOnEditorActionListener(new DoneOnEditorActionListener());
			inputSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						inputSearch.setTextColor(Util.FontColorcode());
					} else {
						inputSearch.setTextColor(Color.DKGRAY);
					}
				}
			});

			// Cancel overwrites the saved keyword at once, so a later resume starts empty.
			// Clearing the text then fires the text watcher, which reloads the full list.
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					System.out.println("cancel on:");
					SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
					SharedPreferences.Editor editor = settings.edit();
				
					editor.putString(PREF_KEYWORD,"");
					editor.commit(); 
					btn_cancel_lay.setVisibility(View.GONE);
					inputSearch.setText("");
					close.setVisibility(View.GONE);
				}
			});

			// Close clears the text but, unlike cancel, keeps focus and raises the keyboard for a
			// new query. It leaves the saved keyword and the cancel bar alone.
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					inputSearch.requestFocusFromTouch();
					InputMethodManager lManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					lManager.showSoftInput(inputSearch, 0);
					inputSearch.setText("");
					close.setVisibility(View.GONE);
				}
			});
			// onTextChanged runs on every change, including the setText calls in cancel, close and
			// loadPreferences. Each call re-queries the database and replaces the adapter.
			inputSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					searchtext = inputSearch.getText().toString();
					if (inputSearch.getText().toString().equals("")) {
						close.setVisibility(View.GONE);
						loadCategories();
					} else {
						btn_cancel_lay.setVisibility(View.VISIBLE);
						inputSearch.setTextColor(Util.FontColorcode());
						close.setVisibility(View.VISIBLE);
						searchCategories(inputSearch.getText().toString());
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

			// One adapter instance serves all row clicks and is opened and closed on each click.
			final DBAdapter dbaClick = new DBAdapter(getActivity());

			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int arg2,
						long arg3) {
					try {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getWindowToken(),
								0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					dbaClick.open();
					// arg2 is the tapped row's index into the parallel lists. The query looks for
					// categories under the tapped one. No rows means a leaf, which opens
					// ContactFragment with "ContactID". Otherwise ContactCategory2Fragment opens
					// with "category_id". Both receive the current keyword and title.
					Cursor c2 = dbaClick.getContactCategory(category_id.get(arg2)
							.toString(),
							Constant.LANGUAGE_ID);
					if (c2.getCount() == 0) {
						
						
						Bundle bundle = new Bundle();
						ContactFragment contactFragment=new ContactFragment();
						bundle.putString("ContactID", category_id.get(arg2)
								.toString());
						bundle.putString("keyword", inputSearch.getText()
								.toString());
						bundle.putBoolean("showBack", true);
						bundle.putString("title", title.get(arg2).toString());
						// The database is closed before the fragment is pushed, on both branches.
						dbaClick.close();
						if(!comin.equals("tab")){
							bundle.putString("comin",comin);
							contactFragment.setArguments(bundle);
							mActivity.pushFragments("tab_more_identifier", contactFragment, true, true);
						}else{
							bundle.putString("comin",comin);
							contactFragment.setArguments(bundle);
							mActivity.pushFragments("tab_contact_identifier", contactFragment, true, true);
						}
					} else {
						
						ContactCategory2Fragment contactCategory2Fragment=new ContactCategory2Fragment();
						Bundle bundle = new Bundle();
						bundle.putString("category_id", category_id.get(arg2)
								.toString());
						bundle.putString("keyword", inputSearch.getText()
								.toString());
						bundle.putString("title", title.get(arg2).toString());
						bundle.putBoolean("showBack", true);
						dbaClick.close();
						if(!comin.equals("tab")){
							bundle.putString("comin",comin);
							contactCategory2Fragment.setArguments(bundle);
							mActivity.pushFragments("tab_more_identifier", contactCategory2Fragment, true, true);
						}else{
							bundle.putString("comin",comin);
							contactCategory2Fragment.setArguments(bundle);
							mActivity.pushFragments("tab_contact_identifier", contactCategory2Fragment, true, true);
						}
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
	/**
	 * Saves the current field text so a return to this screen restores the same search.
	 */
	@Override
	public void onPause() {
		super.onPause();
		savePreferences();
	};

	private void savePreferences() {
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		KeywordValue = inputSearch.getText().toString();
		System.out.println("onPause save keyword: " + KeywordValue);
		editor.putString(PREF_KEYWORD,KeywordValue);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPreferences();
	}

	/**
	 * The field must already exist, so this depends on onCreateView having run before onResume.
	 */
	private void loadPreferences() {

		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		// Falls back to an empty keyword when none has been saved yet.
		KeywordValue = settings.getString(PREF_KEYWORD, DefaultKeywordValue);
		// setText fires the text watcher. A saved keyword therefore reruns searchCategories, and
		// the empty default reruns loadCategories.
		inputSearch.setText(KeywordValue.toString());
		System.out.println("onResume load keyword: " + KeywordValue);

	}

	/**
	 * Handles only the keyboard's search action. It hides the keyboard and returns true; any other
	 * action returns false so the default handling runs. The filtering itself has already happened
	 * in the text watcher.
	 */
	class DoneOnEditorActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handled = true;
			}
			return handled;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; it pops the current fragment off the activity's
		// stack.
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}

	/**
	 * Rebuilds the list with every category returned for the argument "0". The cursor columns used
	 * are 0 as id, 1 as title and 2 as icon file name. Each row's count is the number of rows from
	 * getContactCount for that id.
	 */
	public void loadCategories() {
		try {
			is_icon.clear();
			title.clear();
			category_id.clear();
			contact_count.clear();
			thumb_path.clear();
			DBAdapter dba = new DBAdapter(this.getActivity());
			dba.open();

			c = dba.getContactCategory("0",
					Constant.LANGUAGE_ID);
			
			System.out.println("In contact Category count:::::::"+c.getCount());
			if (c.getCount() > 0) {
				for (int i = 0; i < c.getCount(); i++) {
					Cursor c2 = dba.getContactCount(c.getString(0).toString());
					contact_count.add(c2.getCount());
					c2.close();
					System.out.println(c.getString(2));
					title.add(c.getString(1));
					category_id.add(c.getString(0));
					System.out.println("In contact Category icon path :::::::"+c.getString(2));
					thumb_path.add(c.getString(2));
					// Advances one row per iteration, so the loop reads exactly getCount() rows
					// before the cursor is closed.
					c.moveToNext();
				}

			}
			c.close();
			dba.close();
			
			// Fills is_icon with one entry per thumb_path entry. A name counts as an icon only if
			// it is non-empty and ends in ".jpg", or ends in ".png", and that file exists under
			// the app's images directory. For example, "map.jpg" present on disk gives true, while
			// "map.gif" or "" gives false.
			for (int j = 0; j < thumb_path.size(); j++) {
				if ((!thumb_path.get(j).toString().equals("") && thumb_path.get(j).toString().endsWith(".jpg")) || ((thumb_path.get(j).toString().endsWith(".png")))) {
					File imgFile = new File(
							"/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+thumb_path.get(j).toString());
					if (imgFile.exists() && imgFile.isFile()) {
					    is_icon.add(true);
					}else{
						is_icon.add(false);
					}			    
				} else {
					is_icon.add(false);
				}
			}
			
			
			
			// A new adapter is built on every load rather than notifying the old one.
			adapter = new ListContactAdapterCategory(getActivity(), title,
					category_id, thumb_path, contact_count, is_icon);
			list.setAdapter(adapter);
			// With no categories at all, the search bar is hidden as well. The "No Data Found"
			// toast is cancelled by a handler 500 ms after it shows.
			if (title.size() == 0) {
				search_layout.setVisibility(View.GONE);
				final Toast toast = Toast.makeText(getActivity(),
						"No Data Found", Toast.LENGTH_SHORT);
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
	 * Walks the same category rows as loadCategories but keeps only those whose keyword query
	 * returns rows, and the count shown is that filtered count. For example, five categories with
	 * matches in two yield a two-row list.
	 */
	public void searchCategories(String Keyword) {
		try {

			title.clear();
			is_icon.clear();
			category_id.clear();
			contact_count.clear();
			thumb_path.clear();

			DBAdapter dba = new DBAdapter(this.getActivity());
			dba.open();
			c = dba.getContactCategory("0",
					Constant.LANGUAGE_ID);

			if (c.getCount() > 0) {
				for (int i = 0; i < c.getCount(); i++) {
					Cursor c2 = dba.getContactCountbyKeyword(c.getString(0)
							.toString(), Keyword,
							Constant.LANGUAGE_ID);
					// Skipped categories add nothing to any list, which keeps the parallel lists
					// aligned.
					if (c2.getCount() != 0) {
						contact_count.add(c2.getCount());
						category_id.add(c.getString(0));
						title.add(c.getString(1));
						thumb_path.add(c.getString(2).toString());
					}
					c2.close();
					c.moveToNext();
				}

			}
			c.close();
			dba.close();
			for (int j = 0; j < thumb_path.size(); j++) {
				if ((!thumb_path.get(j).toString().equals("") && thumb_path.get(j).toString().endsWith(".jpg")) || ((thumb_path.get(j).toString().endsWith(".png")))) {
					File imgFile = new File(
							"/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+thumb_path.get(j).toString());
					if (imgFile.exists() && imgFile.isFile()) {
					    is_icon.add(true);
					}else{
						is_icon.add(false);
					}			    
				} else {
					is_icon.add(false);
				}
			}
			adapter = new ListContactAdapterCategory(getActivity(), title,
					category_id, thumb_path, contact_count,is_icon);
			list.setAdapter(adapter);
			// Unlike loadCategories, an empty result leaves the search bar visible so the keyword
			// can still be edited.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(),
						"No Data Found", Toast.LENGTH_SHORT);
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
	 * Implements OnTouchListener without consuming anything: returning false leaves the event for
	 * normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Lets the touch dispatch normally first. Then, if focus was on an EditText before dispatch
	 * and the event is a release, it hides the keyboard when the release falls outside the bounds
	 * of the view focused after dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View view = getActivity().getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (view instanceof EditText) {
			View w = getActivity().getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts screen coordinates into the focused view's parent coordinates so they can
			// be compared with getLeft and getRight. For example, with the view at screen x 100
			// and left 20, a raw x of 50 gives 50 + 20 - 100 = -30, which lies outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow()
						.getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

}
