/*
 * Shows the More tab: a list of modules read from the local database for the current language,
 * leaving out the first three module rows and always adding a Settings row last. Three local
 * parallel lists (titles, module ids, icon names) plus the is_icon flags feed ListAdapterMore, and
 * one index into them identifies one row. A module id stored in the Link_Module preferences is
 * opened automatically once: a simulated item click is posted and the preference is reset to 100.
 * Tapping a row dispatches on its module id string. Count queries through DBAdapter decide whether
 * to skip list screens when only one item exists, and the chosen fragment is pushed onto the
 * tab_more_identifier stack. The document module can also open an already downloaded file from
 * external storage in another app.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterMore;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the view references, the auto-open preference handles and the icon flags that onCreateView
 * fills in and its click listener and posted Runnable read.
 */
public class MoreFragment extends BaseFragment {

    /**
     * The module list; it is also the target of the simulated click in the posted auto-open
     * Runnable.
     */
    ListView list;
    ImageView img;
    /**
     * Index of the module matched by the auto-open check. It is a field rather than a local so the
     * anonymous Runnable can read it; after the loop breaks it still holds the matched row index.
     */
    int i;
    AlertMessages message;
    LinearLayout back_layout, back_border;

    /**
     * file_name_title keeps the last document file name found by the document branch and survives
     * between taps; download_file_name holds the DocumentPath read for that document.
     */
    String file_name_title, download_file_name, Link_Moduleid;

    /********* Link Module Preference ***********/

    SharedPreferences settings_pref;
    /**
     * The editor is kept so the auto-open check can reset the stored module id after using it.
     */
    SharedPreferences.Editor editor;

    /**
     * Preferences file and key holding the module id to open automatically the next time this view
     * is created.
     */
    private static final String PREFS_NAME = "Link_Module";
    private static final String PREF_VALUE = "Link_Module_Value";

    /**
     * Module id read from PREF_VALUE, or MDefaultValue when nothing is stored; each row's parsed
     * module id is compared against it.
     */
    private int MValue;

    // Default Int Value for Preferences
    private int MDefaultValue = 100;

    /**
     * Built once per onCreateView from the parallel lists. Its positions follow the same order as
     * moduleid, which the click listener relies on when it looks up moduleid by the tapped
     * position.
     */
    ListAdapterMore adapter;

    /**
     * One flag per list row, true only when the row's icon name ends in .jpg or .png and that
     * image file exists. It is appended in the same order as titles, so index n describes row n.
     */
    private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();

    /**
     * Adds nothing to the base class setup; all view and data work happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, styles the header, reads the modules into the adapter, runs the
     * one-shot auto-open check and attaches the click listener. It returns the view even when the
     * data part throws.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.more, container, false);

        /*********** Get Shared Preferences ***********/

        settings_pref = getActivity().getSharedPreferences(PREFS_NAME,
                Activity.MODE_APPEND);

        // Editor Preferences
        editor = settings_pref.edit();

        // Get Preferences from Shared Preferences
        MValue = settings_pref.getInt(PREF_VALUE, MDefaultValue);

        // Debug output of the stored module id; it prints 100 when nothing was stored.
        System.out.println("Module in More: "+MValue);

        img = (ImageView) view.findViewById(R.id.popup_h);
        img.setVisibility(View.GONE);

        Button music_popup = (Button) view
                .findViewById(R.id.ib_back_music);
        // INVISIBLE hides the button but keeps its space in the layout, while the image above uses
        // GONE and takes no space.
        music_popup.setVisibility(View.INVISIBLE);

        message = new AlertMessages(getActivity());

        // The ListView receives its adapter, divider and click listener below, inside the try
        // block.
        list = (ListView) view.findViewById(R.id.list_more);


        LinearLayout lay_more = (LinearLayout) view.findViewById(R.id.lay_more);
        // The background colour, header drawable, font and size all come from Util. The header
        // title set next reads its size as a string from Util, parsed as a float and applied in
        // dip units.
        lay_more.setBackgroundColor(Util.List_back_Colorcode());

        LinearLayout rel_music = (LinearLayout) view.findViewById(R.id.rel_music);
        rel_music.setBackgroundDrawable(Util.HeaderBackground());

        ((TextView) view.findViewById(R.id.txt_music)).setText(R.string.more);

        ((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
        ((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(),Constant.HEADER_FONT_TYPE));
        ((TextView) view.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));

        // Parallel lists: index n of titles, moduleid and icon_name, together with the is_icon
        // field, describes list row n. They are final so the click listener can read moduleid.
        final ArrayList<Object> titles = new ArrayList<Object>();
        final ArrayList<Object> moduleid = new ArrayList<Object>();
        final ArrayList<Object> icon_name = new ArrayList<Object>();

        // Any exception from here on skips the rest of the setup, including the adapter and the
        // click listener, but the inflated view is still returned.
        try{
            // Used only to build the list. The click listener opens its own adapter on each tap.
            final DBAdapter dba1 = new DBAdapter(getActivity());
            dba1.open();

            // Column 0 is read as the module id, column 1 as the icon file name and column 2 as
            // the title.
            Cursor c = dba1.getModules(Constant.LANGUAGE_ID);

            // Each row is read before the first moveToNext call, so the cursor must already be on
            // its first row when getModules returns it.
            for (int i=0 ; i< c.getCount();i++)
            {
                // The first three module rows are never listed. With 7 rows, rows 3 to 6 are
                // added, which gives 4 modules plus Settings, 5 rows in all.
                if(i>2){
                    titles.add(c.getString(2));
                    moduleid.add(c.getString(0));
                    icon_name.add(c.getString(1));

                    // Debug output of the title and module id of each listed row.
                    System.out.println(c.getString(2)+ "------" + c.getString(0));

                    System.out.println("icon path: ------" + c.getString(1));

                    // && binds tighter than ||, so the test reads as (non-empty and .jpg) or .png.
                    // Either way the name must end in .jpg or .png. A NULL icon column makes
                    // toString throw, which ends the whole list build in the outer catch.
                    if(!c.getString(1).toString().equals("") && c.getString(1).toString().endsWith(".jpg") || c.getString(1).toString().endsWith(".png"))
                    {
                        // Icons are looked up in a fixed app-private images directory. Only an
                        // existing regular file sets the flag to true.
                        File imgFile = new  File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+ c.getString(1).toString());

                        if(imgFile.exists() && imgFile.isFile()){
                            is_icon.add(true);
                        }
                        else
                        {
                            is_icon.add(false);
                        }
                    }
                    else
                    {
                        // Each listed row gets exactly one flag on every path, so is_icon keeps
                        // the same length as the three lists.
                        is_icon.add(false);
                    }
                }
                // Runs for skipped rows too, so the first three rows are stepped over rather than
                // read again.
                c.moveToNext();
            }

            // The data is already copied into the lists, so the cursor and the database are closed
            // before the adapter is built.
            c.close();

            dba1.close();

            String settings_str = getString(R.string.settings);

            // Settings is appended after all modules with module id "0", which the click listener
            // maps to SettingsFragment. Each of the four lists gets one entry here so they stay
            // aligned.
            titles.add(settings_str);

            moduleid.add("0");

            // The icon name for Settings is the literal "Settings". Its flag is false because no
            // image file is checked for it.
            icon_name.add("Settings");

            is_icon.add(false);

            // The adapter receives the lists in the order titles, icon names, module ids, flags;
            // this differs from the order they are declared in.
            adapter = new ListAdapterMore(getActivity(), titles, icon_name, moduleid, is_icon);

            list.setAdapter(adapter);

            // A divider one pixel high in the separator colour from Util.
            list.setDivider(new ColorDrawable(Util.SepColorcode()));
            list.setDividerHeight(1);

		/*******************Checking Preferences*************************/

            for(i= 0 ; i<moduleid.size() ;i++)
            {
                // Module ids are parsed as integers for this comparison. An id that is not a whole
                // number throws NumberFormatException into the outer catch before the click
                // listener is attached. With the default 100 and no module with id 100, nothing
                // opens automatically.
                if(Integer.parseInt(moduleid.get(i).toString())== MValue)
                {
                    // The stored id is reset to the default before the module is opened, so the
                    // automatic open happens only once per stored value; commit writes
                    // synchronously.
                    editor.putInt(PREF_VALUE, MDefaultValue);
                    editor.commit();

                    // Posting defers the click until after onCreateView has returned, when the
                    // click listener below has been set. A direct call here would find no listener
                    // yet and do nothing.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the field i, which still holds the matched index because the
                            // loop breaks right after posting. getChildAt counts only laid-out
                            // visible children, so the view passed may be null; the listener reads
                            // only the position.
                            list.performItemClick(list.getChildAt(i), i, list
                                    .getAdapter().getItemId(i));

                        }
                    });

                    // Stops at the first match so i is not advanced past it before the Runnable
                    // reads it.
                    break;
                }
            }




/***************************ON ITEM CLICK LISTENER*************************/

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Dispatches on the module id at the tapped position. Branches run count queries
                // to decide whether to skip list screens. An exception inside a branch is printed
                // and leaves the current screen in place. An id with no branch only opens and
                // closes the database.
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                        long arg3) {
                    // A new adapter is opened on each tap and closed at the end of the handler.
                    DBAdapter dba = null;
                    try {
                        dba = new DBAdapter(getActivity());
                        dba.open();

                    } catch (Exception e1) {

                        e1.printStackTrace();
                    }
                    // Module ids are compared as strings. "0" is the Settings row added while
                    // building the list.
                    if(moduleid.get(pos).toString().equalsIgnoreCase("0"))
                    {

                        try{

                            // Every screen opened from this list is pushed onto the
                            // tab_more_identifier stack with the same two flags.
                            mActivity.pushFragments("tab_more_identifier", new SettingsFragment(), true, true);

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("1"))
                    {
                        try{
                            // All four candidate screens are created up front; only the one chosen
                            // by the counts below is pushed.
                            ContactCategoryFragment f1= new ContactCategoryFragment();
                            ContactCategory2Fragment f2= new ContactCategory2Fragment();
                            ContactFragment f3 = new ContactFragment();
                            ContactDetailsFragment f4 = new ContactDetailsFragment();


                            // Screen title taken from column 0 of the screen name for this module
                            // id, or empty when there is no row.
                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String ContactTitle = "";
                            if(c0.getCount() > 0)
                                ContactTitle = c0.getString(0).toString();

                            // Categories looked up with the argument "0". Exactly one row drills
                            // down; zero or several rows open ContactCategoryFragment.
                            final Cursor c = dba.getContactCategory("0", Constant.LANGUAGE_ID);
                            System.out.println("In tab Contact Category count:::::::"+c.getCount());

                            if(c.getCount() == 1 )
                            {
                                // With a single category, its column 0 id is used for a second
                                // category lookup. Its count decides between the contact path and
                                // the second-level category list.
                                Cursor c3 = dba.getContactCategory(c.getString(0), Constant.LANGUAGE_ID);
                                if(c3.getCount() == 1){

                                    // One sub-category: its contacts are read. Exactly one contact
                                    // opens the details screen directly; otherwise the contact
                                    // list for that sub-category opens.
                                    final Cursor c2 = dba.getContact(c3.getString(0), Constant.LANGUAGE_ID);
                                    if(c2.getCount() == 1)
                                    {

                                        System.out.println("In tab contact count::::::: "+c2.getCount());

                                        Bundle b = new Bundle();
                                        // The details screen takes the contact's column 1 value as
                                        // ContactID. showBack is true and comin is "more" in this
                                        // and the other contact bundles.
                                        b.putString("ContactID",c2.getString(1));
                                        b.putBoolean("showBack", true);
                                        b.putString("comin", "more");
                                        b.putString("title", ContactTitle);

                                        // The cursor is closed only after its value has been
                                        // copied into the bundle.
                                        c2.close();
                                        f4.setArguments(b);
                                        mActivity.pushFragments("tab_more_identifier", f4, true, true);
                                    }
                                    else
                                    {


                                        Bundle b = new Bundle();
                                        // Here ContactID carries the sub-category id, with an
                                        // empty keyword, for the contact list screen.
                                        b.putString("ContactID", c3.getString(0));
                                        b.putString("keyword", "");
                                        b.putString("comin", "more");
                                        b.putBoolean("showBack", true);
                                        b.putString("title", ContactTitle);

                                        c2.close();
                                        f3.setArguments(b);
                                        mActivity.pushFragments("tab_more_identifier", f3, true, true);
                                    }

                                }
                                else if(c3.getCount() == 0)
                                {
                                    // No sub-categories: contacts are read for the single category
                                    // itself, with the same shortcut for exactly one contact.
                                    final Cursor c2 = dba.getContact(c.getString(0), Constant.LANGUAGE_ID);
                                    if(c2.getCount() == 1)
                                    {

                                        System.out.println("In tab contact count::::::: "+c2.getCount());

                                        Bundle b = new Bundle();
                                        b.putString("ContactID",c2.getString(1));
                                        b.putBoolean("showBack", true);
                                        b.putString("comin", "more");
                                        b.putString("title", ContactTitle);

                                        c2.close();
                                        f4.setArguments(b);
                                        mActivity.pushFragments("tab_more_identifier", f4, true, true);
                                    }
                                    else
                                    {
                                        System.out.println("In tab contact CategoryID::::::: "+c.getString(0));
                                        System.out.println("In tab contact count::::::: "+c2.getCount());

                                        Bundle b = new Bundle();
                                        b.putString("keyword", "");
                                        // ContactID carries the top category id when that category
                                        // has zero or several contacts.
                                        b.putString("ContactID", c.getString(0));
                                        b.putBoolean("showBack", true);
                                        b.putString("comin", "more");
                                        b.putString("title", ContactTitle);

                                        c2.close();
                                        f3.setArguments(b);
                                        mActivity.pushFragments("tab_more_identifier", f3, true, true);
                                    }
                                }
                                else
                                {

                                    Bundle b = new Bundle();
                                    // Several sub-categories: the second-level category list opens
                                    // for the single top category's id.
                                    b.putString("category_id", c.getString(0));
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");
                                    b.putString("keyword", "");
                                    b.putString("title", ContactTitle);

                                    c.close();
                                    f2.setArguments(b);
                                    mActivity.pushFragments("tab_more_identifier", f2, true, true);
                                }

                            }
                            else if(c.getCount() > 1)
                            {

                                // More than one top-level category, like zero below, opens the
                                // full category list without a category id.
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                            }
                            else if(c.getCount() == 0)
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                            }
                            else
                            {
                                Cursor c2 = dba.getContact(c.getString(0), Constant.LANGUAGE_ID);
                                if(c2.getCount() == 1)
                                {

                                    System.out.println("In tab contact count::::::: "+c2.getCount());

                                    Bundle b = new Bundle();
                                    b.putString("ContactID",c2.getString(0));
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");
                                    b.putString("title", ContactTitle);

                                    c2.close();
                                    f4.setArguments(b);
                                    mActivity.pushFragments("tab_more_identifier", f4, true, true);
                                }
                                else if(c2.getCount() > 1)
                                {

                                    Bundle b = new Bundle();
                                    b.putString("ContactID", c.getString(0));
                                    b.putString("keyword", "");
                                    b.putString("comin", "more");
                                    b.putBoolean("showBack", true);
                                    b.putString("title", ContactTitle);

                                    c2.close();
                                    f3.setArguments(b);
                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);
                                }
                                else
                                    Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();

                            }

                            c.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("2"))
                    {
                        try{
                            HomeFragment f1= new HomeFragment();

                            mActivity.pushFragments("tab_more_identifier", f1, true, true);

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("3"))
                    {

                        try{

                            // Counts rows from the push message tables for the language. Both
                            // outcomes push the same PushFragment with showBack, so the count does
                            // not change which screen opens.
                            final Cursor c = dba.getCount("tbl_Push_Message","tbl_Push_Message_Details","PushMessageID", Constant.LANGUAGE_ID);

                            if (c.getCount() > 0)
                            {
                                PushFragment f2 = new PushFragment();
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);

                            }
                            else
                            {
                                PushFragment f2 = new PushFragment();
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("4"))
                    {
                        try{

                            // Top-level CMS entries for the argument "0". Exactly one entry drills
                            // down; any other count opens CmsFragment.
                            Cursor c = dba.getCms(Constant.LANGUAGE_ID,"0");

                            CmsFragment f2= new CmsFragment();
                            CmsChildFragment f3 = new CmsChildFragment();


                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String CmsTitle = "";
                            if(c0.getCount() > 0)
                                CmsTitle = c0.getString(0).toString();


                            if (c.getCount() == 1)
                            {
                                // The single entry's column 0 id is queried again. If that returns
                                // rows, the CMS list opens; otherwise the entry opens directly in
                                // CmsChildFragment with its id as CmsID.
                                Cursor d = dba.getCms(Constant.LANGUAGE_ID, c.getString(0));

                                if (d.getCount() > 0)
                                {
                                    Bundle b = new Bundle();
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");

                                    f2.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f2, true, true);
                                }
                                else {
                                    Bundle b = new Bundle();
                                    b.putString("CmsID", c.getString(0));
                                    b.putString("comin", "more");
                                    b.putString("title", CmsTitle);
                                    b.putBoolean("showBack", true);

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);

                                }

                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("5"))
                    {
                        try{
                            EventsCategoryFragment f1= new EventsCategoryFragment();
                            EventsCategory2Fragment f2= new EventsCategory2Fragment();
                            EventsFragment f3 = new EventsFragment();

                            // Top-level event categories for the argument "0". One category drills
                            // down; any other count opens EventsCategoryFragment.
                            final Cursor c = dba.getEventsCategory("0", Constant.LANGUAGE_ID);

                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String EventsTitle = "";
                            if(c0.getCount() > 0)
                                EventsTitle = c0.getString(0).toString();


                            System.out.println("In tab events Category count:::::::"+c.getCount());
                            if(c.getCount() == 1 )
                            {
                                // The single category's id is queried again. One row opens the
                                // event list for that row's id. Several rows open the second-level
                                // list for the top category. No rows open the event list for the
                                // top category.
                                Cursor c2 = dba.getEventsCategory(c.getString(0), Constant.LANGUAGE_ID);

                                if(c2.getCount() == 1)
                                {

                                    Bundle b = new Bundle();
                                    b.putString("category_id", c2.getString(0));
                                    b.putBoolean("showBack", true);
                                    b.putString("title", EventsTitle);
                                    b.putString("comin", "more");

                                    c2.close();

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);

                                }
                                else if(c2.getCount()> 1)
                                {
                                    Bundle b = new Bundle();
                                    b.putString("category_id", c.getString(0));
                                    b.putBoolean("showBack", true);
                                    b.putString("title", EventsTitle);
                                    b.putString("comin", "more");

                                    c2.close();

                                    f2.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f2, true, true);
                                }
                                else if(c2.getCount() == 0)
                                {
                                    Bundle b = new Bundle();
                                    b.putString("category_id", c.getString(0));
                                    b.putBoolean("showBack", true);
                                    b.putString("title", EventsTitle);
                                    b.putString("comin", "more");

                                    c2.close();

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);
                                }

                            }
                            else
                            {

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                            }

                            c.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("6"))
                    {
                        try{

                            // Top-level document categories. One category leads to its documents;
                            // any other count opens DocumentCategoryFragment.
                            final Cursor c = dba.getDocumentCategory("0", Constant.LANGUAGE_ID);
                            System.out.println("In More Document Category count:::::::"+c.getCount());

                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            // Unlike the other branches, the screen name is read without a count
                            // check. With no row the read throws into this branch's catch and
                            // nothing opens.
                            String Doc_title = c0.getString(0).toString();

                            if(c.getCount() == 1)
                            {

                                // Documents of the single category. Exactly one document tries the
                                // local file first; any other count opens DocumentFragment for the
                                // category.
                                Cursor c2 = dba.getDocument(c.getString(0), Constant.LANGUAGE_ID);
                                if(c2.getCount()== 1)
                                {
                                    /***************** File Management*********************/

                                    Cursor c3 =dba.row_query("select DocumentPath from tbl_Document_Details where DocumentID='" +c2.getString(0).toString()+"' and LanguageID='"+ Constant.LANGUAGE_ID +"'");

                                    // DocumentPath comes from the raw query on
                                    // tbl_Document_Details, built from the document id and the
                                    // language.
                                    download_file_name = c3.getString(0).toString();

                                    // The database is closed here, before the file handling; the
                                    // close at the end of the handler runs on it again.
                                    dba.close();

                                    // The path is split on "/" and the parts from index 1 on are
                                    // scanned; the last part ending in a listed extension becomes
                                    // file_name_title. For "/files/docs/guide.pdf" the parts are
                                    // "", "files", "docs", "guide.pdf", which gives "guide.pdf". A
                                    // path with no slash gives one part, so the loop does not run
                                    // and file_name_title keeps its value from an earlier tap, or
                                    // stays null.
                                    String riw[]= download_file_name.split("/");

                                    for (int i = 1; i< riw.length; i++) {

                                        // Only the spellings tested here match; for example .xls,
                                        // .xlsx, .ppt, .pptx and .txt are accepted in lower case
                                        // only.
                                        if(riw[i].endsWith(".pdf") || riw[i].endsWith(".PDF"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".doc") || riw[i].endsWith(".DOC"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".docx") || riw[i].endsWith(".DOCX"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".xls") || riw[i].endsWith(".xlsx"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".ppt") || riw[i].endsWith(".pptx"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".txt"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                        else if(riw[i].endsWith(".jpg") ||riw[i].endsWith(".JPG") || riw[i].endsWith(".bmp") || riw[i].endsWith(".BMP") || riw[i].endsWith(".png") || riw[i].endsWith(".PNG")|| riw[i].endsWith(".gif") || riw[i].endsWith(".GIF"))
                                        {
                                            file_name_title = riw[i];
                                        }
                                    }

                                    //checking file in folder if it exist open in another activity

                                    File file = new File(Environment.getExternalStorageDirectory().toString()+ "/BERNcity/"+file_name_title);

                                    // The file is looked up by name only, under a BERNcity folder
                                    // on external storage. It must exist and be non-empty to be
                                    // opened directly; otherwise the document details screen opens
                                    // instead.
                                    if(file.exists() && file.length() != 0)
                                    {

                                        // PDFs go to one named reader component. If it cannot be
                                        // started, a dialog offers its store page.
                                        if (file.getName().endsWith(".pdf")|| file.getName().endsWith(".PDF"))
                                        {
                                            Intent intent = new Intent();
                                            // setClassName targets one specific package and
                                            // activity, so no other PDF viewer is picked for this
                                            // intent.
                                            intent.setClassName("com.adobe.reader", "com.adobe.reader.AdobeReader");
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Uri uri = Uri.fromFile(file);

                                            intent.setDataAndType(uri,
                                                    "application/pdf");

                                            try {
                                                // Starting an activity that is not installed throws
                                                // ActivityNotFoundException, which this catch turns
                                                // into the store dialog.
                                                startActivity(intent);
                                            } catch (Exception e) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                                builder.setTitle("No Application Found");
                                                builder.setMessage("Download Application from Android Market?");
                                                builder.setPositiveButton("Yes, Please",new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                                        // The market URI opens the store listing for the
                                                        // reader package named in the intent above.
                                                        marketIntent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                                                        startActivity(marketIntent);
                                                    }
                                                });
                                                // A null listener means the negative button only
                                                // dismisses the dialog.
                                                builder.setNegativeButton("No, Thanks", null);
                                                builder.create().show();

                                            }



                                        }
                                        else if (file.getName().endsWith(".doc") || file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx") || file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")||  file.getName().endsWith(".DOC")
                                                || file.getName().endsWith(".DOCX") || file.getName().endsWith(".docx")) {

                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Uri uri = Uri.fromFile(file);

                                            // Office files use a wildcard application type, so any
                                            // installed app that accepts it may be offered to open
                                            // the file.
                                            intent.setDataAndType(uri,"application/*");
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("No Application Found");
                                                builder.setMessage("Download application from Android Market?");
                                                builder.setPositiveButton("Yes, Please",new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface arg0,int arg1) {
                                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                                        // When nothing handles the office intent, the store
                                                        // page of a separate office app package is offered.
                                                        marketIntent.setData(Uri.parse("market://details?id=com.infraware.polarisoffice4"));

                                                        startActivity(marketIntent);

                                                    }
                                                });
                                                builder.setNegativeButton(
                                                        "No, Thanks", null);
                                                builder.create().show();
                                            }

                                        }
                                        else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".bmp") || file.getName().endsWith(".BMP") || file.getName().endsWith(".png") || file.getName().endsWith(".PNG")|| file.getName().endsWith(".gif") || file.getName().endsWith(".GIF")|| file.getName().endsWith(".JPG")) {

                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri uri = Uri.fromFile(file);
                                            intent.setDataAndType(uri,"image/*");
                                            // Image and text files have no catch of their own; a
                                            // failed start falls through to the branch's catch and
                                            // only prints the trace.
                                            startActivity(intent);
                                        }
                                        else if(file.getName().endsWith(".txt"))
                                        {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri uri = Uri.fromFile(file);
                                            intent.setDataAndType(uri,"text/*");
                                            startActivity(intent);
                                        }

                                    }
                                    else {

                                        System.out.println("In More Document count::::::: "+c2.getCount());

                                        // Reached when the file is missing or empty. The details
                                        // screen gets the document id from column 0 of the
                                        // document row.
                                        DocumentDetailsFragment f4 = new DocumentDetailsFragment();

                                        Bundle b = new Bundle();
                                        b.putString("DocumentID",c2.getString(0));
                                        b.putString("title", Doc_title);
                                        b.putBoolean("showBack", true);
                                        b.putString("comin", "more");

                                        f4.setArguments(b);

                                        mActivity.pushFragments("tab_more_identifier", f4, true, true);

                                    }
                                }
                                else
                                {

                                    // Zero or several documents in the single category open the
                                    // document list, with the category id as CategoryID.
                                    DocumentFragment f3 = new DocumentFragment();

                                    Bundle b = new Bundle();
                                    b.putString("CategoryID", c.getString(0));
                                    b.putString("title", Doc_title);
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);
                                    c2.close();
                                }

                            }
                            else if(c.getCount() > 1)
                            {
                                // Several top-level categories, like none below, open the document
                                // category list.
                                DocumentCategoryFragment f2 = new DocumentCategoryFragment();

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }
                            else
                            {
                                DocumentCategoryFragment f2 = new DocumentCategoryFragment();
                                Bundle b = new Bundle();
                                b.putString("comin", "more");
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);
                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("7"))
                    {
                        try{
                            // Gallery categories for the language. Exactly one opens its gallery
                            // directly with cat_id and the screen title; any other count opens the
                            // category list.
                            Cursor c = dba.getImageGalleryCategory(Constant.LANGUAGE_ID);

                            Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String GalleryTitle = "";
                            if(c1.getCount() > 0)
                                GalleryTitle = c1.getString(0).toString();


                            // The category fragment is created before the count check but pushed
                            // only when the count is not one.
                            ImageGalleryCategoryFragment f2 = new ImageGalleryCategoryFragment();

                            if(c.getCount() == 1)
                            {
                                ImageGalleryFragment f1 = new ImageGalleryFragment();

                                Bundle b = new Bundle();
                                b.putString("cat_id", c.getString(0));
                                b.putString("title", GalleryTitle);
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);

                            }
                            else
                            {

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();
                            c1.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("8"))
                    {
                        try{

                            WebsiteFragment f2= new WebsiteFragment();

                            // Websites are fetched without a language argument. One site opens its
                            // URL in the web view; any other count opens WebsiteFragment.
                            Cursor cur = dba.getWebsite();

                            if(cur.getCount() == 1)
                            {
                                // The URL is column 1 of the details row for the single site's
                                // column 0 id, in the current language.
                                Cursor c= dba.getWebsiteDetails(cur.getString(0), Constant.LANGUAGE_ID);

                                WebviewFragment f1 = new WebviewFragment();

                                Bundle b = new Bundle();

                                // The title is read from column 0 without a count check; with no
                                // screen name row, the read throws into this branch's catch.
                                Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);

                                b.putString("title", c1.getString(0));
                                b.putString("website_url",c.getString(1));
                                // The same WebviewFragment receives "Website" here, "SocialMedia"
                                // from module id 9 and "Website1" from module id 14 as classname.
                                b.putString("classname", "Website");
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                                c.close();

                            }
                            else if(cur.getCount() > 1)
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            cur.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("9"))
                    {
                        try{
                            SocialMediaFragment f2= new SocialMediaFragment();

                            // Exactly one social media entry opens its URL, from column 0, in the
                            // web view. Zero or several entries open the social media list.
                            Cursor cur = dba.getSocialMedia(Constant.LANGUAGE_ID);
                            Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);


                            if(cur.getCount() == 1)
                            {
                                WebviewFragment f1 = new WebviewFragment();

                                Bundle b = new Bundle();
                                // As for websites, the title is read without a count check on the
                                // screen name cursor.
                                b.putString("title", c1.getString(0));
                                b.putString("website_url",cur.getString(0));
                                b.putString("classname", "SocialMedia");
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                                c1.close();


                            }
                            else if(cur.getCount() > 1)
                            {

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            cur.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("10"))
                    {
                        try{

                            // Same flow as the CMS module with id "4", using getCms1 with
                            // Cms1Fragment and CmsChild1Fragment.
                            Cursor c = dba.getCms1(Constant.LANGUAGE_ID,"0");

                            Cms1Fragment f2= new Cms1Fragment();
                            CmsChild1Fragment f3 = new CmsChild1Fragment();


                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String CmsTitle = "";
                            if(c0.getCount() > 0)
                                CmsTitle = c0.getString(0).toString();


                            if (c.getCount() == 1)
                            {
                                // One top entry is queried for rows under its id; rows open the
                                // list, none open that entry as CmsID.
                                Cursor d = dba.getCms1(Constant.LANGUAGE_ID, c.getString(0));

                                if (d.getCount() > 0)
                                {
                                    Bundle b = new Bundle();
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");

                                    f2.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f2, true, true);
                                }
                                else {
                                    Bundle b = new Bundle();
                                    b.putString("CmsID", c.getString(0));
                                    b.putString("comin", "more");
                                    b.putString("title", CmsTitle);
                                    b.putBoolean("showBack", true);

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);

                                }

                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("11"))
                    {
                        try{
                            // Same flow as the CMS module with id "4", using getCms2 with
                            // Cms2Fragment and CmsChild2Fragment.
                            Cursor c = dba.getCms2(Constant.LANGUAGE_ID,"0");

                            Cms2Fragment f2= new Cms2Fragment();
                            CmsChild2Fragment f3 = new CmsChild2Fragment();


                            Cursor c0 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String CmsTitle = "";
                            if(c0.getCount() > 0)
                                CmsTitle = c0.getString(0).toString();


                            if (c.getCount() == 1)
                            {
                                // As above, the count of rows under the single top entry chooses
                                // between the list and the single entry.
                                Cursor d = dba.getCms2(Constant.LANGUAGE_ID, c.getString(0));

                                if (d.getCount() > 0)
                                {
                                    Bundle b = new Bundle();
                                    b.putBoolean("showBack", true);
                                    b.putString("comin", "more");

                                    f2.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f2, true, true);
                                }
                                else {
                                    Bundle b = new Bundle();
                                    b.putString("CmsID", c.getString(0));
                                    b.putString("comin", "more");
                                    b.putString("title", CmsTitle);
                                    b.putBoolean("showBack", true);

                                    f3.setArguments(b);

                                    mActivity.pushFragments("tab_more_identifier", f3, true, true);

                                }

                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("12"))
                    {
                        try{
                            // Same flow as the gallery module with id "7", using the second
                            // gallery query and its fragments.
                            Cursor c = dba.getImageGalleryCategory1(Constant.LANGUAGE_ID);

                            Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String GalleryTitle = "";
                            if(c1.getCount() > 0)
                                GalleryTitle = c1.getString(0).toString();


                            ImageGallery1CategoryFragment f2 = new ImageGallery1CategoryFragment();

                            if(c.getCount() == 1)
                            {
                                ImageGallery1Fragment f1 = new ImageGallery1Fragment();

                                Bundle b = new Bundle();
                                b.putString("cat_id", c.getString(0));
                                b.putString("title", GalleryTitle);
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);

                            }
                            else
                            {

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();
                            c1.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equals("13"))
                    {
                        try{
                            // Music categories for the language. One category opens MusicFragment
                            // directly with cat_id, the title and comin "more"; any other count
                            // opens MusicCategoryFragment.
                            Cursor c = dba.getMusicCategory(Constant.LANGUAGE_ID);

                            Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);
                            String Title = "";
                            if(c1.getCount() > 0)
                                Title = c1.getString(0).toString();

                            // Created before the count check and pushed only when the category
                            // count is not one.
                            MusicCategoryFragment f2 = new MusicCategoryFragment();

                            if(c.getCount() == 1)
                            {
                                MusicFragment f1 = new MusicFragment();

                                Bundle b = new Bundle();
                                b.putString("cat_id", c.getString(0));
                                b.putString("title", Title);
                                b.putString("comin", "more");
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);

                            }
                            else
                            {

                                Bundle b = new Bundle();

                                b.putBoolean("showBack", true);
                                b.putString("comin", "more");

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            c.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("14"))
                    {
                        try{
                            Website1Fragment f2= new Website1Fragment();

                            // Like getWebsite, this query takes no language argument.
                            Cursor cur = dba.getWebsite1();

                            // Unlike the website module with id "8", the details are queried
                            // before the count check, using column 0 of the first site. With no
                            // site the read throws into the catch and nothing opens, so of the two
                            // list cases only the one for several sites can run.
                            Cursor c= dba.getWebsiteDetails1(cur.getString(0), Constant.LANGUAGE_ID);

                            // Exactly one site opens its column 1 URL in the web view; several
                            // open Website1Fragment.
                            if(cur.getCount() == 1)
                            {
                                WebviewFragment f1 = new WebviewFragment();

                                Bundle b = new Bundle();
                                Cursor c1 = dba.getScreenName(moduleid.get(pos).toString(), Constant.LANGUAGE_ID);

                                b.putString("title", c1.getString(0));
                                b.putString("website_url",c.getString(1));
                                b.putString("classname", "Website1");
                                b.putBoolean("showBack", true);

                                f1.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f1, true, true);
                                c.close();

                            }
                            else if(cur.getCount() > 1)
                            {

                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);
                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }
                            else
                            {
                                Bundle b = new Bundle();
                                b.putBoolean("showBack", true);

                                f2.setArguments(b);

                                mActivity.pushFragments("tab_more_identifier", f2, true, true);
                            }

                            cur.close();

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("15"))
                    {
                        try{
                            // The parking and balance screens open directly with only showBack set
                            // and no database check.
                            ParkingFragment f2= new ParkingFragment();

                            Bundle b = new Bundle();
                            b.putBoolean("showBack", true);

                            f2.setArguments(b);

                            mActivity.pushFragments("tab_more_identifier", f2, true, true);

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(moduleid.get(pos).toString().equalsIgnoreCase("16"))
                    {
                        try{
                            BalanceFragment f2= new BalanceFragment();

                            Bundle b = new Bundle();
                            b.putBoolean("showBack", true);

                            f2.setArguments(b);

                            mActivity.pushFragments("tab_more_identifier", f2, true, true);

                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Closes the adapter opened for this tap, for every module id, including ids
                    // that match no branch.
                    dba.close();
                }
            });


        }catch(Exception e)
        {
            // Errors while building the list are only printed. The screen still shows, possibly
            // without an adapter or click handling.
            e.printStackTrace();
        }

        return view;

    }


}
