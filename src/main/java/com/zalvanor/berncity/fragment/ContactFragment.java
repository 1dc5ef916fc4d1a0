/*
 * Shows the contacts of one category from the local database in a ListView, with a search field, a
 * map button and an optional image popup. onCreate reads the fragment arguments, and onCreateView
 * wires the views, then calls either loadContacts or searchContacts. Both of those clear and
 * refill the same parallel ArrayList fields, merge two query results into them, and install a new
 * ListAdapter. The item-click and map handlers later read those lists by row position, so every
 * list must stay aligned by index with title_arr. The search keyword is saved to preferences in
 * onPause and restored in onResume, and restoring it triggers the text watcher, which reloads the
 * list.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapter;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for the back button only. Its OnTouchListener method returns false,
 * so it never consumes a touch.
 */
public class ContactFragment extends BaseFragment implements OnClickListener, OnTouchListener {
    /**
     * Replaced with a new instance on every load or search, then set on the list.
     */
    ListAdapter adapter;
    ListView list;
    Button ib_back, ib_map, close, popup_btn, search, cancel;
    LinearLayout edit, btn_cancel_lay, search_layout;
    TextView title;
    EditText inputSearch;
    boolean showback, contact_flag;
    Cursor contactCursor, cur;
    ProgressDialog mProgressDialog;
    /**
     * comin chooses which tab stack receives pushed fragments: the value "tab" means the contact
     * tab, and anything else means the more tab. list_view_pop_img holds the popup image path read
     * from the database, and keyword_search is the keyword passed in by the caller.
     */
    String comin, list_view_pop_img, searchtext, keyword_search;
    /**
     * anim plays when the popup closes and anim1 when it opens.
     */
    private Animation anim, anim1;
    /**
     * True while the popup is closed, so the next button press opens it. Both the button handler
     * and the popup's touch interceptor flip it.
     */
    boolean is_poup_pressed = true;
    PopupWindow popup;
    View layout;
    ImageView img;
    private String CategoryID, Title, KeywordValue;
    /**
     * Parallel lists filled in step by the load methods. title_arr, contact_id, icon_path and
     * city_name feed the adapter, and location, city, Address, latitudes and longitudes are handed
     * to the map fragment.
     */
    ArrayList<String> location, contact_id, icon_path, vcard_icon, city, Address, title_arr;
    /**
     * One entry per contact-type row, taken from all contacts in turn, so its length can differ
     * from the number of contacts.
     */
    ArrayList<Object> contact_type_id;
    ArrayList<String> latitudes, longitudes;
    // Lists for contacts without a logo
    ArrayList<String> location_logo, contact_id_logo, icon_path_logo, vcard_icon_logo, city_logo, Address_logo, title_arr_logo;
    ArrayList<Object> contact_type_id_logo;
    ArrayList<String> latitudes_logo, longitudes_logo;
    ArrayList<String> city_name, city_name_logo;
    /**
     * One flag per icon_path entry, true only when that path names an existing image file.
     */
    private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();
    /**
     * One flag per vcard_icon entry, built by the same rule with a narrower list of extensions.
     */
    private ArrayList<Boolean> is_vcard = new ArrayList<Boolean>();
    private ArrayList<Boolean> is_icon_logo = new ArrayList<Boolean>();
    private ArrayList<Boolean> is_vcard_logo = new ArrayList<Boolean>();
    int hit_count = 0, textlength = 0;
    /**
     * The file name and key are shared by savePreferences and loadPreferences, so the keyword
     * survives pause and resume.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_KEYWORD = "Keyword";
    /**
     * Returned by loadPreferences when no keyword has been saved yet, and this empty value makes
     * the watcher load every contact.
     */
    private final String DefaultKeywordValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null when the fragment is created. The keys showBack,
        // ContactID, keyword, title and comin are read only here, so changing the arguments later
        // has no effect. The ContactID value is stored in CategoryID and is used as the category
        // for every query.
        showback = getArguments().getBoolean("showBack");
        CategoryID = getArguments().getString("ContactID");
        keyword_search = getArguments().getString("keyword");
        Title = getArguments().getString("title");
        comin = getArguments().getString("comin");
        System.out.println("showback in contact : " + showback + " and comin value: " + comin);
        // Both animations are loaded once and reused on every popup toggle.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_up);
        anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_down);
    }

    /**
     * Inflates the layout and styles the header and search bar, then runs the first load or search
     * and attaches every listener. The whole setup runs inside one try block.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact, container, false);
        try {
            RelativeLayout rel_music = (RelativeLayout) view.findViewById(R.id.rel_ig);
            // Util supplies the shared header background, which is applied again to the search bar
            // below.
            rel_music.setBackgroundDrawable(Util.HeaderBackground());

            title = (TextView) view.findViewById(R.id.txt_music);
            LinearLayout contact_layout = (LinearLayout) view.findViewById(R.id.contact_layout);
            contact_layout.setBackgroundColor(Util.List_back_Colorcode());

            img = (ImageView) view.findViewById(R.id.popup_h);

            ib_back = (Button) view.findViewById(R.id.ib_back_music);
            ib_back.setOnClickListener(this);
            popup_btn = (Button) view.findViewById(R.id.popup_btn);

            if (showback) {
            } else {
                // INVISIBLE keeps the button's space in the layout, so the header does not shift
                // when showBack is false.
                ib_back.setVisibility(View.INVISIBLE);
            }

            inputSearch = (EditText) view.findViewById(R.id.input_search_query);
            // This text is set before the TextWatcher is attached, so it does not start a query by
            // itself; the explicit load or search further down does that.
            inputSearch.setText(keyword_search);

            ImageView button_search = (ImageView) view.findViewById(R.id.button_search);
            // SRC_IN replaces the icon background's colour with the theme colour and keeps its
            // alpha shape.
            button_search.getBackground().setColorFilter(Util.Colorcode(), PorterDuff.Mode.SRC_IN);

            LinearLayout rel_search = (LinearLayout) view.findViewById(R.id.rel_my_search);
            rel_search.setBackgroundDrawable(Util.HeaderBackground());

            search_layout = (LinearLayout) view.findViewById(R.id.rel_my_search);
            close = (Button) view.findViewById(R.id.button_close);
            // The clear button stays hidden until the field holds text.
            close.setVisibility(View.GONE);
            btn_cancel_lay = (LinearLayout) view.findViewById(R.id.btn_cancel_lay);
            cancel = (Button) view.findViewById(R.id.btn_cancel);
            search_layout = (LinearLayout) view.findViewById(R.id.rel_my_search);
            edit = (LinearLayout) view.findViewById(R.id.edit);

            ib_map = (Button) view.findViewById(R.id.ib_back_md2);

            title.setText(Title);
            title.setTextColor(Util.HeaderFontColorcode());
            title.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
            // The header font size arrives as a string in dp. A value that does not parse throws
            // here, and the outer catch then skips all remaining setup, including the first load.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, java.lang.Float.parseFloat(Util.Header_font_size()));

            // This connection serves only the popup-image lookup and is closed after the listeners
            // are wired. The load methods open their own connections.
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();

            // Column 0 is read without moving the cursor first, so this code expects the cursor to
            // be on its first row already. With no rows, list_view_pop_img stays null, and that
            // hides the popup button further down.
            Cursor c1 = dba.getListviewPopImage("1");
            if (c1.getCount() > 0) {
                list_view_pop_img = c1.getString(0).toString();
                System.out.println("PopUp image path: " + list_view_pop_img);
            }
            c1.close();

            list = (ListView) view.findViewById(R.id.list);
            // Turns on the ListView's built-in text filtering.
            list.setTextFilterEnabled(true);
            list.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Nothing in the shown code assigns these, so they stay 0 and each comparison is
                // made against the very top of the list.
                private int mOffset;
                private int mPosition;


                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

                // Called only when the scroll state changes, not on every scroll step. For
                // example, if scrolling stops with row 3 first visible, 0 < 3 and the search bar
                // is hidden. Back at row 0 with a top offset of -20, neither condition holds and
                // the bar shows again.
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Show the search bar only while the list sits at its starting position
                    int position, offset;

                    position = list.getFirstVisiblePosition();
                    View v = list.getChildAt(0);
                    // An empty list has no child view, so the offset defaults to 0.
                    offset = (v == null) ? 0 : v.getTop();

                    final MarginLayoutParams mlp = (MarginLayoutParams) list.getLayoutParams();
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

            });

            // Hides the keyboard when the search action key is pressed.
            inputSearch.setOnEditorActionListener(new DoneOnEditorActionListener());

            // The text uses the theme font colour while focused and dark gray otherwise.
            inputSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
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


            // The lists are created once per view. They must exist before the first loadContacts
            // or searchContacts call below, because those methods begin by clearing them.
            title_arr = new ArrayList<String>();
            contact_id = new ArrayList<String>();
            icon_path = new ArrayList<String>();
            city_name = new ArrayList<String>();
            vcard_icon = new ArrayList<String>();
            contact_type_id = new ArrayList<Object>();
            latitudes = new ArrayList<String>();
            longitudes = new ArrayList<String>();
            Address = new ArrayList<String>();
            location = new ArrayList<String>();
            city = new ArrayList<String>();

            // Lists for contacts without a logo
            title_arr_logo = new ArrayList<String>();
            contact_id_logo = new ArrayList<String>();
            icon_path_logo = new ArrayList<String>();
            city_name_logo = new ArrayList<String>();
            vcard_icon_logo = new ArrayList<String>();
            contact_type_id_logo = new ArrayList<Object>();
            latitudes_logo = new ArrayList<String>();
            longitudes_logo = new ArrayList<String>();
            Address_logo = new ArrayList<String>();
            location_logo = new ArrayList<String>();
            city_logo = new ArrayList<String>();


            // Chooses the first load. For example, a keyword of "bar" puts "bar" in the field,
            // shows the clear and cancel controls, and searches for "bar". An empty keyword loads
            // every contact of the category.
            if (!keyword_search.equals("")) {
                if (inputSearch.getText().toString().equals("")) {
                    close.setVisibility(View.GONE);
                    loadContacts(CategoryID);
                } else {
                    close.setVisibility(View.VISIBLE);
                    inputSearch.setTextColor(Util.FontColorcode());
                    btn_cancel_lay.setVisibility(View.VISIBLE);
                    searchContacts(CategoryID, keyword_search);
                }
            } else {
                close.setVisibility(View.GONE);
                loadContacts(CategoryID);
            }

            // Clearing the text makes the watcher reload every contact, so this handler only needs
            // to hide the controls.
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    btn_cancel_lay.setVisibility(View.GONE);
                    inputSearch.setText("");
                    close.setVisibility(View.GONE);
                }
            });

            inputSearch.clearFocus();
            // A press or drag on the field's container shows the cancel bar. Returning false lets
            // the field still receive the touch.
            edit.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_cancel_lay.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            btn_cancel_lay.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Return FALSE to allow widget to handle event
                    return false;
                }
            });

            inputSearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the field shows the cancel bar as well.
                    btn_cancel_lay.setVisibility(View.VISIBLE);
                }
            });

            // Focuses the field and opens the keyboard before clearing the text, so the user can
            // type again at once. The cleared text triggers the watcher, which reloads all
            // contacts.
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    inputSearch.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(inputSearch, 0);
                    inputSearch.setText("");
                    close.setVisibility(View.GONE);
                }
            });

            // Every text change runs a full database query on the UI thread and rebuilds the
            // adapter. For example, typing "ab" searches for "a" and then for "ab", and deleting
            // back to empty calls loadContacts.
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = inputSearch.getText().toString();
                    System.out.println("search text : " + text);
                    if (inputSearch.getText().length() == 0) {
                        close.setVisibility(View.GONE);
                        loadContacts(CategoryID);
                    } else {
                        inputSearch.setTextColor(Util.FontColorcode());
                        btn_cancel_lay.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        searchContacts(CategoryID, inputSearch.getText().toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The listeners below do not use this connection.
            dba.close();
            list.setOnItemClickListener(new OnItemClickListener() {

                // The clicked position indexes contact_id. This works because the load methods add
                // to contact_id and title_arr in the same order and pass both to the adapter.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Any failure while hiding the keyboard is printed and the navigation
                        // still goes ahead.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The details fragment gets the contact id, an empty title and a visible back
                    // button. comin is passed through, so the chain of fragments stays on the same
                    // tab.
                    ContactDetailsFragment detailsFragment = new ContactDetailsFragment();
                    Bundle b = new Bundle();
                    b.putString("ContactID", contact_id.get(position).toString());
                    b.putString("title", "");
                    b.putBoolean("showBack", true);
                    // When comin is "tab" the contact tab stack is used; any other value pushes
                    // onto the more tab stack.
                    if (!(comin.equals("tab"))) {
                        b.putString("comin", comin);
                        detailsFragment.setArguments(b);
                        mActivity.pushFragments("tab_more_identifier", detailsFragment, true, true);
                    } else {
                        b.putString("comin", comin);
                        detailsFragment.setArguments(b);
                        mActivity.pushFragments("tab_contact_identifier", detailsFragment, true, true);
                    }
                }
            });

            ib_map.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The popup is dismissed first so it does not remain open over the next
                        // fragment.
                        if (popup != null) {
                            popup.dismiss();
                        }

                        // The map opens only when at least one latitude is non-null. All seven
                        // lists go in full and in the same order, so the map fragment can pair
                        // them by index.
                        if (!isListOfNulls(latitudes)) {
                            System.out.println("latitudes: " + latitudes.size());
                            System.out.println("longitudes: " + longitudes.size());

                            Bundle b = new Bundle();
                            BasicMapFragment4 mapFragment = new BasicMapFragment4();
                            b.putStringArrayList("locations", location);
                            b.putStringArrayList("contact_id", contact_id);
                            b.putStringArrayList("icon_path", icon_path);
                            b.putStringArrayList("city", city);
                            b.putStringArrayList("address", Address);
                            b.putStringArrayList("latitudes", latitudes);
                            b.putStringArrayList("longitudes", longitudes);

                            if (!(comin.equals("tab"))) {
                                b.putString("comin", comin);
                                mapFragment.setArguments(b);
                                mActivity.pushFragments("tab_more_identifier", mapFragment, true, true);
                            } else {
                                b.putString("comin", comin);
                                mapFragment.setArguments(b);
                                mActivity.pushFragments("tab_contact_identifier", mapFragment, true, true);
                            }
                        }


                        // Covers both an empty result and a result whose latitudes are all null.
                        if (isListOfNulls(latitudes)) {
                            Toast.makeText(getActivity(), "No Contact Locations Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // list_view_pop_img stays null when no popup image row exists, which hides the popup
            // button and its arrow image. Only a .png or .jpg path keeps them visible.
            if (list_view_pop_img != null && ((list_view_pop_img.endsWith(".png")) || (list_view_pop_img.endsWith(".jpg")))) {
            } else {
                popup_btn.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }

            // Toggles the popup. Opening it plays anim1 and closing it plays anim. popup is
            // non-null whenever the close branch runs, because the flag only becomes false after
            // showPopup has created it.
            popup_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("is_poup_pressed: " + is_poup_pressed);
                    if (is_poup_pressed) {
                        showPopup(getActivity());
                        img.startAnimation(anim1);
                        is_poup_pressed = false;
                    } else {
                        img.startAnimation(anim);
                        popup.dismiss();
                        is_poup_pressed = true;
                    }
                }
            });

            // Each row gets a one-pixel divider in the theme separator colour.
            list.setDivider(new ColorDrawable(Util.SepColorcode()));
            list.setDividerHeight(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fills the shared lists with contacts that match keyword within the category and the current
     * language, using two queries. Rows from getOnlyLogoContactByKeyword come first and rows from
     * getWithoutLogoContactByKeyword are appended after them. It then derives type icons and
     * file-existence flags and installs a new adapter.
     */
    public void searchContacts(String CategoryID, String keyword) {

        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();

            // Every list is cleared first, so repeated calls from the watcher replace the results
            // instead of adding to them.
            icon_path.clear();
            is_icon.clear();
            is_vcard.clear();
            contact_id.clear();
            city_name.clear();
            vcard_icon.clear();
            title_arr.clear();
            contact_type_id.clear();
            vcard_icon.clear();
            city.clear();
            location.clear();
            Address.clear();
            latitudes.clear();
            longitudes.clear();

            // Lists for contacts without a logo
            contact_id_logo.clear();
            is_icon_logo.clear();
            is_vcard_logo.clear();
            icon_path_logo.clear();
            city_name_logo.clear();
            vcard_icon_logo.clear();
            title_arr_logo.clear();
            contact_type_id_logo.clear();
            vcard_icon_logo.clear();
            location_logo.clear();
            city_logo.clear();
            Address_logo.clear();
            latitudes_logo.clear();
            longitudes_logo.clear();

            // The rows are read directly after the query, so this code expects the cursor to be on
            // its first row already.
            Cursor c2 = dba.getOnlyLogoContactByKeyword(keyword, CategoryID, Constant.LANGUAGE_ID);

            System.out.println("c2.getcount(): " + c2.getCount());
            if (c2.getCount() > 0) {
                // The loop runs getCount() times and moves the cursor at the end of each pass.
                // Columns used: 1 is the id, 3 the title, 4 the address, 6 the city, 12 the
                // latitude, 13 the longitude and 20 the icon path.
                for (int j = 0; j < c2.getCount(); j++) {
                    System.out.println("contact titles: " + c2.getString(3));
                    System.out.println("icon Path for contact: " + c2.getString(20));
                    System.out.println("contact city name: " + c2.getString(6));
                    System.out.println("contact id: " + c2.getString(1).toString());

                    title_arr.add(c2.getString(3));
                    contact_id.add(c2.getString(1));
                    icon_path.add(c2.getString(20));
                    // location repeats the title from column 3 and serves as the marker name list
                    // for the map.
                    location.add(c2.getString(3));
                    city.add(c2.getString(6));
                    // Address, latitude, longitude and city name are passed through toString(), so
                    // a null in any of those columns throws and the outer catch stops the search
                    // partway.
                    Address.add(c2.getString(4).toString());
                    latitudes.add(c2.getString(12).toString());
                    longitudes.add(c2.getString(13).toString());
                    city_name.add(c2.getString(6).toString());

                    c2.moveToNext();
                }

                // The type ids of all contacts go into one flat list. A contact with two type rows
                // adds two entries, and one with none adds nothing.
                for (int k = 0; k < contact_id.size(); k++) {
                    Cursor cursor = dba.getContactTypesID(contact_id.get(k).toString());
                    if (cursor.getCount() > 0) {
                        for (int l = 0; l < cursor.getCount(); l++) {
                            contact_type_id.add(cursor.getString(0).toString());
                            System.out.println("contact type ids :: " + cursor.getString(0).toString());
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }

                // One vcard_icon entry per type id: the path from column 1 of the detail row, or
                // "" when no detail row exists.
                for (int m = 0; m < contact_type_id.size(); m++) {
                    Cursor types = dba.getContactTypesDetails(contact_type_id.get(m).toString(), Constant.LANGUAGE_ID);

                    if (types.getCount() == 0) {
                        vcard_icon.add("");
                    } else {
                        vcard_icon.add(types.getString(1).toString());
                        System.out.println("contact type icon path :: " + types.getString(1).toString());
                    }
                    types.close();
                }

                // A type icon counts only if it ends in .jpg or .png and the file exists in the
                // app's images directory. For example, "a.png" with no file gives false, and
                // "a.jpeg" gives false without any file check.
                for (int n = 0; n < vcard_icon.size(); n++) {
                    if (vcard_icon.get(n).toString().equals("")) {
                        is_vcard.add(false);
                    } else {
                        if (vcard_icon.get(n).toString().endsWith(".jpg") || (vcard_icon.get(n).toString().endsWith(".png"))) {
                            // Image names are resolved against a fixed directory in app-private
                            // storage.
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + vcard_icon.get(n).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_vcard.add(true);
                            } else {
                                is_vcard.add(false);
                            }
                        } else {
                            is_vcard.add(false);
                        }
                    }
                }

                // Contact icons also accept .jpeg. For example, "logo.jpeg" is true only when that
                // file exists.
                for (int m = 0; m < icon_path.size(); m++) {
                    if (icon_path.get(m).toString().equals("")) {
                        is_icon.add(false);
                    } else {
                        if (icon_path.get(m).toString().endsWith(".jpg") || (icon_path.get(m).toString().endsWith(".png")) || (icon_path.get(m).toString().endsWith(".jpeg"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_path.get(m).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_icon.add(true);
                            } else {
                                is_icon.add(false);
                            }
                        } else {
                            is_icon.add(false);
                        }
                    }
                }
            }

            c2.close();
            // The second query is run only after the first cursor is closed. Its rows go into the
            // _logo lists and are processed the same way.
            Cursor c20 = dba.getWithoutLogoContactByKeyword(keyword, CategoryID, Constant.LANGUAGE_ID);

            System.out.println("c20.getcount(): " + c20.getCount());
            if (c20.getCount() > 0) {
                for (int j = 0; j < c20.getCount(); j++) {
                    System.out.println("contact titles: " + c20.getString(3));
                    System.out.println("icon Path for contact: " + c20.getString(20));
                    System.out.println("contact city name: " + c20.getString(6));
                    System.out.println("contact id: " + c20.getString(1).toString());

                    title_arr_logo.add(c20.getString(3));
                    contact_id_logo.add(c20.getString(1));
                    icon_path_logo.add(c20.getString(20));
                    location_logo.add(c20.getString(3));
                    city_logo.add(c20.getString(6));
                    Address_logo.add(c20.getString(4).toString());
                    latitudes_logo.add(c20.getString(12).toString());
                    longitudes_logo.add(c20.getString(13).toString());
                    city_name_logo.add(c20.getString(6).toString());

                    c20.moveToNext();
                }

                for (int k = 0; k < contact_id_logo.size(); k++) {
                    Cursor cursor = dba.getContactTypesID(contact_id_logo.get(k).toString());
                    if (cursor.getCount() > 0) {
                        for (int l = 0; l < cursor.getCount(); l++) {
                            contact_type_id_logo.add(cursor.getString(0).toString());
                            System.out.println("contact type ids :: " + cursor.getString(0).toString());
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }

                for (int m = 0; m < contact_type_id_logo.size(); m++) {
                    Cursor types = dba.getContactTypesDetails(contact_type_id_logo.get(m).toString(), Constant.LANGUAGE_ID);
                    if (types.getCount() == 0) {
                        vcard_icon_logo.add("");
                    } else {
                        vcard_icon_logo.add(types.getString(1).toString());
                        System.out.println("contact type icon path :: " + types.getString(1).toString());
                    }
                    types.close();
                }

                for (int n = 0; n < vcard_icon_logo.size(); n++) {
                    if (vcard_icon_logo.get(n).toString().equals("")) {
                        is_vcard_logo.add(false);
                    } else {
                        if (vcard_icon_logo.get(n).toString().endsWith(".jpg") || (vcard_icon_logo.get(n).toString().endsWith(".png"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + vcard_icon_logo.get(n).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_vcard_logo.add(true);
                            } else {
                                is_vcard_logo.add(false);
                            }
                        } else {
                            is_vcard_logo.add(false);
                        }
                    }
                }

                for (int m = 0; m < icon_path_logo.size(); m++) {
                    if (icon_path_logo.get(m).toString().equals("")) {
                        is_icon_logo.add(false);
                    } else {
                        if (icon_path_logo.get(m).toString().endsWith(".jpg") || (icon_path_logo.get(m).toString().endsWith(".png")) || (icon_path_logo.get(m).toString().endsWith(".jpeg"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_path_logo.get(m).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_icon_logo.add(true);
                            } else {
                                is_icon_logo.add(false);
                            }
                        } else {
                            is_icon_logo.add(false);
                        }
                    }
                }

                // The second group is appended after the first, so its indexes shift by the size
                // of the first group. For example, with 3 rows in the first query, index 0 of the
                // _logo lists becomes index 3. This merge runs only when the second query returns
                // rows.
                title_arr.addAll(title_arr_logo);
                contact_id.addAll(contact_id_logo);
                icon_path.addAll(icon_path_logo);
                city_name.addAll(city_name_logo);
                vcard_icon.addAll(vcard_icon_logo);
                is_icon.addAll(is_icon_logo);
                is_vcard.addAll(is_vcard_logo);
                location.addAll(location_logo);
                Address.addAll(Address_logo);
                city.addAll(city_logo);
                latitudes.addAll(latitudes_logo);
                longitudes.addAll(longitudes_logo);
            }

            c20.close();
            dba.close();
            // The adapter receives the merged title, id, icon and city lists along with the type
            // icons and both flag lists.
            adapter = new ListAdapter(getActivity(), title_arr, contact_id, icon_path, city_name, vcard_icon, is_icon, is_vcard);
            list.setAdapter(adapter);

            // An empty result shows a short toast and cancels it after 500 ms, so it stays up for
            // less time than LENGTH_SHORT.
            if (title_arr.size() == 0) {
                final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
                toast.show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }

        } catch (Exception e) {
            // A failure is printed. Lists filled up to that point stay filled, and the previous
            // adapter is kept if the new one was never set.
            e.printStackTrace();
        }
    }

    /**
     * Saves the current search text each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.savePreferences();
    }

    /*
     * Stores the current search keyword in the preferences file
     */
    private void savePreferences() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);

        // Get an Editor object that you can use to put preferences in.
        SharedPreferences.Editor editor = settings.edit();

        // Put the preferences you want to save
        KeywordValue = inputSearch.getText().toString();
        // The field's current text becomes the saved keyword, and an empty field saves "".
        System.out.println("onPause save keyword: " + KeywordValue);
        editor.putString(PREF_KEYWORD, KeywordValue);

        // commit() writes the value synchronously before onPause returns.
        editor.commit();
    }

    /**
     * Restores the keyword. This runs after onCreateView, so the list loaded there is loaded again
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.loadPreferences();
    }

    private void loadPreferences() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);

        // Restore the saved keyword, defaulting to an empty string
        KeywordValue = settings.getString(PREF_KEYWORD, DefaultKeywordValue);
        // Setting the text triggers the watcher: a non-empty keyword runs searchContacts, and an
        // empty one runs loadContacts.
        inputSearch.setText(KeywordValue.toString());
        System.out.println("onResume load keyword: " + KeywordValue);

    }

    /**
     * Does the same as searchContacts without a keyword filter, loading every contact of the category.
     * Keep both methods' column indices and list order identical, since the click and map handlers
     * read either result the same way.
     */
    public void loadContacts(String CategoryID) {

        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();

            contact_id.clear();
            is_icon.clear();
            is_vcard.clear();
            icon_path.clear();
            city_name.clear();
            vcard_icon.clear();
            title_arr.clear();
            contact_type_id.clear();
            vcard_icon.clear();
            location.clear();
            city.clear();
            Address.clear();
            latitudes.clear();
            longitudes.clear();

            // Lists for contacts without a logo
            contact_id_logo.clear();
            is_icon_logo.clear();
            is_vcard_logo.clear();
            icon_path_logo.clear();
            city_name_logo.clear();
            vcard_icon_logo.clear();
            title_arr_logo.clear();
            contact_type_id_logo.clear();
            vcard_icon_logo.clear();
            location_logo.clear();
            city_logo.clear();
            Address_logo.clear();
            latitudes_logo.clear();
            longitudes_logo.clear();

            // Unlike searchContacts, both queries here take only the category and the language.
            Cursor c2 = dba.getOnlyLogoContact(CategoryID, Constant.LANGUAGE_ID);

            System.out.println("c2.getcount(): " + c2.getCount());
            System.out.println("categoryID: " + CategoryID);
            // The loop reads the same columns as searchContacts and, like it, expects the cursor
            // on its first row already.
            if (c2.getCount() > 0) {
                for (int j = 0; j < c2.getCount(); j++) {
                    System.out.println("contact titles: " + c2.getString(3));
                    System.out.println("icon Path for contact: " + c2.getString(20));
                    System.out.println("icon Path for contact city name: " + c2.getString(6));

                    title_arr.add(c2.getString(3));
                    contact_id.add(c2.getString(1));
                    icon_path.add(c2.getString(20));
                    location.add(c2.getString(3));
                    city.add(c2.getString(6));
                    Address.add(c2.getString(4).toString());
                    latitudes.add(c2.getString(12).toString());
                    longitudes.add(c2.getString(13).toString());
                    city_name.add(c2.getString(6).toString());
                    c2.moveToNext();
                }

                // Type ids are flattened across contacts just as in searchContacts.
                for (int k = 0; k < contact_id.size(); k++) {

                    Cursor cursor = dba.getContactTypesID(contact_id.get(k).toString());
                    if (cursor.getCount() > 0) {
                        for (int l = 0; l < cursor.getCount(); l++) {
                            contact_type_id.add(cursor.getString(0).toString());
                            System.out.println("contact type ids :: " + cursor.getString(0).toString());
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }

                // A type with no detail row adds "", which the flag pass below turns into false.
                for (int m = 0; m < contact_type_id.size(); m++) {
                    Cursor types = dba.getContactTypesDetails(contact_type_id.get(m).toString(), Constant.LANGUAGE_ID);
                    if (types.getCount() == 0) {
                        vcard_icon.add("");
                    } else {
                        vcard_icon.add(types.getString(1).toString());
                        System.out.println("contact type icon path :: " + types.getString(1).toString());
                    }
                    types.close();

                }

                for (int n = 0; n < vcard_icon.size(); n++) {
                    if (vcard_icon.get(n).toString().equals("")) {
                        is_vcard.add(false);
                    } else {
                        if (vcard_icon.get(n).toString().endsWith(".jpg") || (vcard_icon.get(n).toString().endsWith(".png"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + vcard_icon.get(n).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_vcard.add(true);
                            } else {
                                is_vcard.add(false);
                            }
                        } else {
                            is_vcard.add(false);
                        }
                    }
                }

                // Contact icons accept .jpg, .png and .jpeg, and each is true only when the file
                // exists.
                for (int m = 0; m < icon_path.size(); m++) {
                    if (icon_path.get(m).toString().equals("")) {
                        is_icon.add(false);
                    } else {
                        if (icon_path.get(m).toString().endsWith(".jpg") || (icon_path.get(m).toString().endsWith(".png")) || (icon_path.get(m).toString().endsWith(".jpeg"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_path.get(m).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_icon.add(true);
                            } else {
                                is_icon.add(false);
                            }
                        } else {
                            is_icon.add(false);
                        }
                    }
                }

            }

            c2.close();

            // The second query's rows always come after the first query's rows in the final lists.
            Cursor c20 = dba.getWithoutLogoContact(CategoryID, Constant.LANGUAGE_ID);

            System.out.println("c2.getcount(): " + c20.getCount());
            System.out.println("categoryID: " + CategoryID);
            if (c20.getCount() > 0) {
                for (int j = 0; j < c20.getCount(); j++) {

                    System.out.println("contact titles: " + c20.getString(3));
                    System.out.println("icon Path for contact: " + c20.getString(20));
                    System.out.println("icon Path for contact city name: " + c20.getString(6));

                    title_arr_logo.add(c20.getString(3));
                    contact_id_logo.add(c20.getString(1));
                    icon_path_logo.add(c20.getString(20));
                    location_logo.add(c20.getString(3));
                    city_logo.add(c20.getString(6));
                    Address_logo.add(c20.getString(4).toString());
                    latitudes_logo.add(c20.getString(12).toString());
                    longitudes_logo.add(c20.getString(13).toString());
                    city_name_logo.add(c20.getString(6).toString());
                    c20.moveToNext();
                }

                for (int k = 0; k < contact_id_logo.size(); k++) {

                    Cursor cursor = dba.getContactTypesID(contact_id_logo.get(k).toString());
                    if (cursor.getCount() > 0) {
                        for (int l = 0; l < cursor.getCount(); l++) {
                            contact_type_id_logo.add(cursor.getString(0).toString());
                            System.out.println("contact type ids :: " + cursor.getString(0).toString());
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                }

                for (int m = 0; m < contact_type_id_logo.size(); m++) {

                    Cursor types = dba.getContactTypesDetails(contact_type_id_logo.get(m).toString(), Constant.LANGUAGE_ID);
                    if (types.getCount() == 0) {
                        vcard_icon_logo.add("");
                    } else {
                        vcard_icon_logo.add(types.getString(1).toString());
                        System.out.println("contact type icon path :: " + types.getString(1).toString());
                    }
                    types.close();
                }

                // Here the icon flags are computed before the vcard flags, the reverse of
                // searchContacts. Each flag list depends only on its own source list, so the order
                // does not change the result.
                for (int m = 0; m < icon_path_logo.size(); m++) {
                    if (icon_path_logo.get(m).toString().equals("")) {
                        is_icon_logo.add(false);
                    } else {
                        if (icon_path_logo.get(m).toString().endsWith(".jpg") || (icon_path_logo.get(m).toString().endsWith(".png")) || (icon_path_logo.get(m).toString().endsWith(".jpeg"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_path_logo.get(m).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_icon_logo.add(true);
                            } else {
                                is_icon_logo.add(false);
                            }
                        } else {
                            is_icon_logo.add(false);
                        }
                    }
                }

                for (int n = 0; n < vcard_icon_logo.size(); n++) {
                    if (vcard_icon_logo.get(n).toString().equals("")) {
                        is_vcard_logo.add(false);
                    } else {
                        if (vcard_icon_logo.get(n).toString().endsWith(".jpg") || (vcard_icon_logo.get(n).toString().endsWith(".png"))) {
                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + vcard_icon_logo.get(n).toString());
                            if (imgFile.exists() && imgFile.isFile()) {
                                is_vcard_logo.add(true);
                            } else {
                                is_vcard_logo.add(false);
                            }
                        } else {
                            is_vcard_logo.add(false);
                        }
                    }
                }

                // The second group is appended to the first only when the second query returned
                // rows; otherwise the lists hold only the first query's contacts.
                title_arr.addAll(title_arr_logo);
                contact_id.addAll(contact_id_logo);
                icon_path.addAll(icon_path_logo);
                city_name.addAll(city_name_logo);
                vcard_icon.addAll(vcard_icon_logo);
                is_icon.addAll(is_icon_logo);
                is_vcard.addAll(is_vcard_logo);
                location.addAll(location_logo);
                Address.addAll(Address_logo);
                city.addAll(city_logo);
                latitudes.addAll(latitudes_logo);
                longitudes.addAll(longitudes_logo);
            }

            c20.close();

            dba.close();
            adapter = new ListAdapter(getActivity(), title_arr, contact_id, icon_path, city_name, vcard_icon, is_icon, is_vcard);
            list.setAdapter(adapter);

            // The same short "No Data Found" notice as in searchContacts, cancelled after 500 ms.
            if (title_arr.size() == 0) {
                final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
                toast.show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
     * Builds a new PopupWindow showing the image at list_view_pop_img and replaces the popup field
     * with it. The popup covers the screen width and the screen height minus a density-based
     * offset.
     */
    private void showPopup(Activity context) {
        int OFFSET_Y = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only low, medium, high and extra-high density set an offset; any other density leaves it
        // at 0, so the popup is then full height with no vertical shift.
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

        // Set popup width and height
        int popupWidth = Constant.WIDTH;
        // For example, if Constant.HEIGHT were 800 on an extra-high density screen, the height
        // would be 800 - 142 = 658.
        int popupHeight = Constant.HEIGHT - OFFSET_Y;

        // Parent container for the popup layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When the parent container is found, inflate attaches the popup layout to it and returns
        // the container itself; otherwise it returns the inflated root.
        layout = (View) layoutInflater.inflate(R.layout.popup_layout, viewGroup);

        ImageView img2 = (ImageView) layout.findViewById(R.id.img_pop);
        System.out.println("list view pop image: " + list_view_pop_img);
        // The image is decoded from the same path that onCreateView checked for a .png or .jpg
        // ending before it showed the popup button.
        img2.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
        // 230 out of 255 leaves the background about 90% opaque.
        layout.getBackground().setAlpha(230);
        // Creating the PopupWindow
        popup = new PopupWindow();
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.AnimationPopup);

        // Any touch-down on the popup closes it
        popup.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down is consumed and closes the popup. Any other action returns false so
                // the popup handles it normally.
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    img.startAnimation(anim);
                    popup.setAnimationStyle(R.anim.pop_hide);
                    // The flag is reset so the next press of the popup button opens the popup
                    // again.
                    is_poup_pressed = true;
                    popup.dismiss();
                } else {
                    result = false;
                }

                return result;
            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is shown 50 px to the right of its anchor and shifted down by OFFSET_Y.
        popup.showAsDropDown(layout, 50, OFFSET_Y);

    }

    /**
     * Returns true when no element is non-null, and also for an empty list. For example, [null,
     * "46.9"] gives false, while [] and [null] give true.
     */
    private boolean isListOfNulls(ArrayList<String> stringList) {
        for (String s : stringList) {
            if (s != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing beyond the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * When an EditText has focus, a touch released outside that field hides the keyboard. The
     * method always returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getActivity().getCurrentFocus();

        if (view instanceof EditText) {
            View view1 = getActivity().getCurrentFocus();

            int scrcoords[] = new int[2];
            view1.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the field's parent coordinates. For example, with
            // the field at screen x 40 and left 16, a raw x of 300 gives 276, which is then
            // checked against the field's left and right edges.
            float x = ev.getRawX() + view1.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view1.getTop() - scrcoords[1];

            // Hide the keyboard when a touch is released outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < view1.getLeft() || x >= view1.getRight() || y < view1.getTop() || y > view1.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return true;
    }

    /**
     * The back button dismisses any open popup before popping this fragment, so the popup does not
     * stay on screen.
     */
    @Override
    public void onClick(View v) {
        if (v == ib_back) {
            if (popup != null) {
                popup.dismiss();
            }
            mActivity.popFragments();
        }
    }

    /**
     * Handles only the search action key, by hiding the keyboard. Returning true for that action
     * consumes it, and other actions return false so the default handling runs.
     */
    class DoneOnEditorActionListener implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Always returns false, so no touch routed here is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
