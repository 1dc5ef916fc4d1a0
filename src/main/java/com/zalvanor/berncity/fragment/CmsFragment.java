/*
 * Builds a list screen from the local database. onCreateView reads the header title for screen "4"
 * and the CMS rows for Constant.LANGUAGE_ID into three parallel lists and hands them to
 * ListAdapterCms. A tap pushes a CmsChildFragment carrying that row's id and title. The showBack
 * and comin arguments, read in onCreate, decide whether the back button shows and which tab stack
 * the child joins.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanor.adapter.ListAdapterCms;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * Lists top-level CMS entries (parent "0") in the current language. Tapping one opens
 * CmsChildFragment.
 */
public class CmsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Parallel lists filled from the cursor, so position i in each belongs to the same row.
	 */
	ArrayList<Object> titles, CmsID, thumb_path;
	boolean showback;
	Button ib_back;
	ListView list;
	ImageView img;
	ListAdapterCms adapter;
	/**
	 * Passed on unchanged to children; only the value "tab" is treated differently.
	 */
	String comin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showBack is false when this is the tab's root screen; the back button is then hidden.
		// comin must be set, since the item click compares it.
		showback = getArguments().getBoolean("showBack");
		comin = getArguments().getString("comin");
		System.out.println("show back value in cms fragment: "+ showback);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cms, container, false);
		// Any exception while building is printed, and the partly set-up view is still returned.
		try {
			img = (ImageView) v.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			ib_back = (Button) v.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			LinearLayout rl = (LinearLayout) v.findViewById(R.id.lay_cms);
			rl.setBackgroundColor(Util.List_back_Colorcode());

			LinearLayout rl1 = (LinearLayout) v.findViewById(R.id.rel_music);
			rl1.setBackgroundDrawable(Util.HeaderBackground());
			if (!showback)
				ib_back.setVisibility(View.INVISIBLE);

			list = (ListView) v.findViewById(R.id.list_cms);
			titles = new ArrayList<Object>();
			CmsID = new ArrayList<Object>();
			thumb_path = new ArrayList<Object>();
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// getString(0) reads at the cursor's current position, so this relies on getScreenName
			// returning the cursor already on its first row; the loop below relies on the same for
			// getCms.
			Cursor c1 = dba.getScreenName("4", Constant.LANGUAGE_ID);
			// When screen "4" has no name in this language, the header keeps its layout text.
			if (c1.getCount() > 0) {
				((TextView) v.findViewById(R.id.txt_music)).setText(c1
						.getString(0));
				((TextView) v.findViewById(R.id.txt_music))
						.setTextColor(Util.HeaderFontColorcode());
				((TextView) v.findViewById(R.id.txt_music))
						.setTypeface(Util.font(getActivity(),
								Constant.HEADER_FONT_TYPE));
				((TextView) v.findViewById(R.id.txt_music)).setTextSize(Float
						.parseFloat(Util.Header_font_size()));
			}
			Cursor c = dba.getCms(Constant.LANGUAGE_ID, "0");
			System.out.println("cms count:::::" + c.getCount());
			// Column 0 is the id, 1 the title, 2 the thumbnail path. The three lists stay
			// parallel, so the clicked position arg2 indexes all of them.
			for (int i = 0; i < c.getCount(); i++) {
				System.out.println("" + c.getString(1));
				titles.add(c.getString(1));
				CmsID.add(c.getString(0));
				thumb_path.add(c.getString(2));
				System.out.println("thumb name cms" + c.getString(2));
				c.moveToNext();
			}
			// Closed after copying, so the adapter works only from the three lists, never from the
			// cursors.
			dba.close();
			adapter = new ListAdapterCms(getActivity(), titles, CmsID,
					thumb_path);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					CmsChildFragment f2 = new CmsChildFragment();
					Bundle b = new Bundle();
					b.putString("CmsID", CmsID.get(arg2).toString());
					b.putString("title", titles.get(arg2).toString());
					// Children always show back, since they sit above this list on a stack.
					b.putBoolean("showBack", true);
					// "tab" means this list sits in the CMS tab itself. Otherwise the child opens
					// in the more tab.
					if (!comin.equals("tab")) {

						b.putString("comin", comin);
						f2.setArguments(b);

						mActivity.pushFragments("tab_more_identifier", f2,
								true, true);

					} else {
						b.putString("comin", comin);
						f2.setArguments(b);

						mActivity.pushFragments("tab_cms_identifier", f2,
								true, true);
					}
				}
			});
			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v == ib_back) {
			mActivity.popFragments();
		}

	}

}
