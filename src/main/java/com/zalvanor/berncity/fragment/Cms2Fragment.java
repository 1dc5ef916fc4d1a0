/*
 * Shows the top-level CMS entries (parent "0") for the current language as a list, reading each
 * row's ID, title and thumbnail path from the local database into three lists that feed
 * ListAdapterCms2. onCreate reads the "showBack" and "comin" arguments, and onCreateView uses
 * them: showBack hides the back button, and comin picks which tab stack receives the next screen.
 * Tapping a row pushes a CmsChild2Fragment with that row's ID and title, and the back button pops
 * the current fragment. The header text comes from the screen-name row keyed "11" and is styled
 * through Util.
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

import com.zalvanor.adapter.ListAdapterCms2;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class Cms2Fragment extends BaseFragment implements View.OnClickListener {

	ImageView img;
	Button ib_back;

	ListView list;
	ListAdapterCms2 adapter;

	/**
	 * These lists are filled together, one row at a time, so index i in each refers to the same
	 * entry; the click handler depends on this to turn a tapped position into an ID and title.
	 */
	ArrayList<Object> CmsID, titles,thumb_path;
	boolean showback;
	String comin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a Bundle here, so this fragment has to be created with
		// arguments; comin is dereferenced later in the click handler, so callers set it as well.
		showback = getArguments().getBoolean("showBack");
		comin = getArguments().getString("comin");

		System.out.println("show back value in push fragment details: "
				+ showback);
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cms, container, false);

		// Any exception during setup is printed and swallowed, so the view is still returned,
		// possibly only partly set up.
		try {

			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);

			
			ib_back= (Button)view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			
			LinearLayout lay_cms = (LinearLayout) view.findViewById(R.id.lay_cms);
			lay_cms.setBackgroundColor(Util.List_back_Colorcode());
			
			LinearLayout rel = (LinearLayout)view.findViewById(R.id.rel_music);
			rel.setBackgroundDrawable(Util.HeaderBackground());
	           
			
			if (!showback)

				ib_back.setVisibility(View.INVISIBLE);

			list = (ListView) view.findViewById(R.id.list_cms);
			titles = new ArrayList<Object>();
			CmsID = new ArrayList<Object>();
			thumb_path=new ArrayList<Object>();
			
			DBAdapter dba= new DBAdapter(getActivity());
			dba.open();
			
			 // Uses the same screen key as Cms2MainFragment; column 0 of the result is the header
			 // text.
			 Cursor c1 = dba.getScreenName("11",
					 Constant.LANGUAGE_ID);

		        // With no matching row, the header keeps the text from the layout.
		        if (c1.getCount() > 0) {
					TextView title = (TextView) view.findViewById(R.id.txt_music);
					title.setText(c1.getString(0));
					title.setTextColor(Util.HeaderFontColorcode());
					
					title.setTypeface(Util.font(getActivity(),Constant.HEADER_FONT_TYPE));		
			   		title.setTextSize(Float.parseFloat(Util.Header_font_size()));
			    
				}
						
					 
			
			// Parent ID "0" selects the top level, the same query Cms2MainFragment counts to
			// decide whether to open this screen.
			Cursor c=dba.getCms2(Constant.LANGUAGE_ID, "0");
			
			 System.out.println("cms count:::::" + c.getCount());
			// The loop reads the cursor at its current position before each moveToNext, so it
			// expects the cursor to be on the first row already; columns 0, 1 and 2 are ID, title
			// and thumbnail path.
			for(int i=0;i<c.getCount();i++)
			{
				 System.out.println(""+ c.getString(1));
				titles.add(c.getString(1));
				CmsID.add(c.getString(0));
				thumb_path.add(c.getString(2));
				
				System.out.println("thumb name cms"+ c.getString(2));
				c.moveToNext();
			}
			
			dba.close();

			adapter = new ListAdapterCms2(getActivity(), titles, CmsID,thumb_path);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					CmsChild2Fragment f2 = new CmsChild2Fragment();

					Bundle b = new Bundle();
					b.putString("CmsID", CmsID.get(arg2).toString());					
					b.putString("title", titles.get(arg2).toString());
					b.putBoolean("showBack", true);
					
					// The two branches differ only in the stack identifier: a "tab" origin keeps
					// the child on the CMS tab's stack, and any other origin uses the "more" tab's
					// stack. comin is forwarded unchanged in both.
					if (!comin.equals("tab")) {
						b.putString("comin", comin);
						f2.setArguments(b);
						
						mActivity.pushFragments("tab_more_identifier", f2,
								true, true);
						

					} else {
						b.putString("comin", comin);
						f2.setArguments(b);
						mActivity.pushFragments("tab_cms2_identifier", f2,
								true, true);
					}

				
				}
			});

			
			 // Rows are separated by a 1-pixel divider in the configured separator colour.
			 ColorDrawable sage = new ColorDrawable( Util.SepColorcode());
				
				
			 list.setDivider(sage);
				list.setDividerHeight(1);
			 

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}


	@Override
	public void onClick(View v) {
		if (v == ib_back) {

			mActivity.popFragments();
		}

		
	}

}
