/*
 * Picks which screen the CMS tab opens with, based on the current language's top-level CMS entries
 * (parent "0"). When there is exactly one such entry with no children, that entry is shown
 * directly; otherwise the list fragment is pushed onto the "tab_cms_identifier" stack. All of this
 * happens in onCreate, with one DBAdapter opened and closed around the queries.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

public class CmsMainFragment extends BaseFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returning null gives this fragment no layout of its own; it only routes to another fragment.
    return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            DBAdapter dbAdapter = new DBAdapter(getActivity());
            dbAdapter.open();

            // The row count of this top-level query decides which branch below runs.
            Cursor cursor = dbAdapter.getCms(Constant.LANGUAGE_ID,
                    "0");

            CmsFragment cmsFragment = new CmsFragment();
            CmsChildFragment cmsChildFragment = new CmsChildFragment();
            Bundle b;
            // The title handed to the child fragment comes from the first column of this query and
            // stays empty when it returns no row.
            Cursor screenNameCursor = dbAdapter.getScreenName("4", Constant.LANGUAGE_ID);

            String CmsTitle = "";
            if (screenNameCursor.getCount() > 0) {
                CmsTitle = screenNameCursor.getString(0).toString();

            }
            screenNameCursor.close();


            // A single top-level entry without children is opened directly
            if (cursor.getCount() == 1) {
                // Using the entry's ID as the parent ID counts its children; only the count is
                // needed, so the cursor is closed at once.
                Cursor cursor2 = dbAdapter.getCms(Constant.LANGUAGE_ID,
                        cursor.getString(0));
                int childCount = cursor2.getCount();
                cursor2.close();
                // For example, one top-level entry with three children still opens the list, so
                // the user can choose among them.
                if (childCount > 0) {

                    b = new Bundle();
                    b.putBoolean("showBack", false);
                    b.putString("comin", "tab");
                    cmsFragment.setArguments(b);
                    mActivity.pushFragments("tab_cms_identifier", cmsFragment, false, true);

                } else {

                    // The entry's ID and the looked-up title let the child fragment show that one
                    // entry directly.
                    b = new Bundle();
                    b.putString("CmsID", cursor.getString(0));
                    b.putString("comin", "tab");
                    b.putString("title", CmsTitle);
                    b.putBoolean("showBack", false);
                    cmsChildFragment.setArguments(b);
                    mActivity.pushFragments("tab_cms_identifier", cmsChildFragment, false, true);
                }
            } else {


                // Zero or several top-level entries both open the list fragment.
                b = new Bundle();
                b.putBoolean("showBack", false);
                b.putString("comin", "tab");
                cmsFragment.setArguments(b);
                mActivity.pushFragments("tab_cms_identifier", cmsFragment, false, true);
            }

            // Closed only after the branches, because the single-entry branch still reads its
            // first column.
            cursor.close();

            dbAdapter.close();

        } catch (Exception e) {
            // The exception is printed and not rethrown, so onCreate still returns normally.
            e.printStackTrace();
        }

    }
}
