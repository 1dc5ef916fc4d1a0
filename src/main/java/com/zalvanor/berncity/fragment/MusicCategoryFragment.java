/*
 * Shows the music categories for the current language as a list read from the local database.
 * Tapping a row opens a MusicFragment for that category. The fragment's arguments decide two
 * things: "showBack" controls whether the back button is visible, and "comin" chooses which tab
 * stack gets the next fragment. Three parallel lists filled in onCreateView feed both the adapter
 * and the click listener. The back button pops the current fragment.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterMusicCategory;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class MusicCategoryFragment extends BaseFragment implements OnClickListener{
	
	Button ib_back;
	ListView list;
	/**
	 * cat_name, cat_id and icon_path stay index-aligned: entry i of each comes from the same
	 * cursor row, and a list click position indexes all three.
	 */
	ArrayList<Object> cat_name;
	ArrayList<Object> cat_id;
	ArrayList<Object> icon_path;
	ListAdapterMusicCategory adapter;
	ImageView img;
	boolean showback;
	/**
	 * Taken from the arguments and passed on unchanged to the MusicFragment opened from this list.
	 */
	String comin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, so callers have to supply a Bundle when they
		// create this fragment.
		showback = getArguments().getBoolean("showBack");
		comin = getArguments().getString("comin");
		System.out.println("show back value in music category: " + showback);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The image gallery category layout is reused, and its popup_h image is hidden because
		// this screen does not use it.
		View view =inflater.inflate(R.layout.imagegallerycategory, container, false);
		
		try{
		img = (ImageView)view.findViewById(R.id.popup_h);
		img.setVisibility(View.GONE);
		ib_back = (Button)view.findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(MusicCategoryFragment.this);
		((LinearLayout)view.findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		if(!showback){
			// INVISIBLE rather than GONE keeps the button's space, so the header layout does not
			// shift.
			ib_back.setVisibility(View.INVISIBLE);
		}
		((LinearLayout)view.findViewById(R.id.image_cat_layout)).setBackgroundColor(Util.List_back_Colorcode());
		list = (ListView) view.findViewById(R.id.list_igc);
		
		cat_name=new ArrayList<Object>();
		cat_id=new ArrayList<Object>();
		icon_path=new ArrayList<Object>();

		DBAdapter dba=new DBAdapter(getActivity());
		dba.open();
		
		// Screen "13" supplies the header text; without a row the header keeps the layout's
		// default text and style.
		Cursor c_title=dba.getScreenName("13", Constant.LANGUAGE_ID);
		if(c_title.getCount()>0){
			((TextView)view.findViewById(R.id.txt_music)).setText(c_title.getString(0));
			((TextView)view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
			((TextView)view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
			((TextView)view.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		}
		
		Cursor c=dba.getMusicCategory(Constant.LANGUAGE_ID);
		
		if(c.getCount()>0){
		// Runs once per row, reading column 0 as the id, column 1 as the name and column 2 as the
		// icon path, then advancing the cursor.
		for(int j=0;j<c.getCount();j++)
		{
			System.out.println("category name :"+c.getString(1));
			cat_name.add(c.getString(1));
			cat_id.add(c.getString(0));
			icon_path.add(c.getString(2));
			c.moveToNext();
		}
		}
		else
		{
	    	  // When there are no categories, a short toast appears and is cancelled 500 ms later;
	    	  // the list is still bound, just empty.
	    	  final Toast toast=Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
	    	  toast.show();
	    	  Handler handler = new Handler(); 
	    	  handler.postDelayed(new Runnable() { 
	    	       public void run() { 
	    	    	   toast.cancel(); 
	    	       } 
	    	  }, 500);
		}

		dba.close();
		
		adapter = new ListAdapterMusicCategory(getActivity(), cat_name, cat_id, icon_path);

		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MusicFragment pf=new MusicFragment();
				Bundle b = new Bundle();
				b.putString("cat_id", cat_id.get(position).toString());
				b.putString("title", cat_name.get(position).toString());
				b.putBoolean("showBack", true);
				// comin must be non-null here; "tab" sends the fragment to the music tab stack and
				// any other value sends it to the more tab stack.
				if(!comin.equals("tab")){
					b.putString("comin", comin);
					pf.setArguments(b);
					mActivity.pushFragments("tab_more_identifier",pf, true,true);
				}else{
					b.putString("comin", comin);
					pf.setArguments(b);
					mActivity.pushFragments("tab_music_identifier",pf, true,true);
				}
			}
		});
		
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return view;
		
	}

	@Override
	public void onClick(View v) {
		
		if(v == ib_back){
			mActivity.popFragments();
		}
		
	}
}
