/*
 * Lists social media links from the local database and opens the tapped link in a WebviewFragment
 * pushed onto a tab stack. The showBack argument decides two things: whether the back button is
 * shown, and which tab stack receives the web view. The three row lists stay parallel so a tap
 * position picks the matching URL.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.zalvanor.adapter.ListAdapterSocialMedia;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class SocialMediaFragment extends BaseFragment implements View.OnClickListener {

	ImageView img;
	Button ib_back;
	ArrayList<Object> title;
	ArrayList<Object> socialmedia_url;
	ArrayList<Object> icon_path;
	ListAdapterSocialMedia adapter;
	String title_main;;
	ListView list;

	String website_ID;
	boolean showback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null, so the fragment has to be created with a bundle holding
		// showBack.
		showback=getArguments().getBoolean("showBack");
		System.out.println("show back value in push fragment details: "+showback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.socialmedia, container, false);

		img = (ImageView) view.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);

		ib_back = (Button) view.findViewById(R.id.ib_back_music);

		((LinearLayout) view.findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) view.findViewById(R.id.social_layout)).setBackgroundColor(Util.List_back_Colorcode());

		list = (ListView) view.findViewById(R.id.list_socialmedia);

		ib_back.setOnClickListener(this);
		
		// Hiding the button stops it from being clicked, even though its listener stays attached.
		if(!showback)
		{
			ib_back.setVisibility(View.INVISIBLE);
		}

		title = new ArrayList<Object>();
		socialmedia_url = new ArrayList<Object>();
		icon_path = new ArrayList<Object>();

		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// Header text comes from the screen-name row for the current language; if there is
			// none, the header and title_main stay unset.
			Cursor c1 = dba.getScreenName("9", Constant.LANGUAGE_ID);
			if (c1.getCount() > 0) {
				title_main = c1.getString(0).toString();
				((TextView) view.findViewById(R.id.txt_music)).setText(c1.getString(0));
				((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
				((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
				((TextView) view.findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			}

			// Each row holds the URL in column 0, the title in 1 and the icon path in 2, stored at
			// the same index in three lists.
			Cursor cur = dba.getSocialMedia(Constant.LANGUAGE_ID);
			if (cur.getCount() > 0) {

				for (int j = 0; j < cur.getCount(); j++) {
					title.add(cur.getString(1));
					socialmedia_url.add(cur.getString(0));
					icon_path.add(cur.getString(2));

					cur.moveToNext();
				}
			} else {
				// The toast is cancelled after 500 ms; the adapter is still set with empty lists.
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
			cur.close();
			dba.close();

			adapter = new ListAdapterSocialMedia(getActivity(), title, socialmedia_url, icon_path);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					System.out.println(" list item view clicked :");
					
					// The web view always gets showBack true, the same header title and the class
					// name "SocialMedia".
					WebviewFragment f2=new WebviewFragment();
					Bundle b=new Bundle();
					b.putString("website_url", socialmedia_url.get(pos).toString());
					b.putString("title", title_main);
					b.putString("classname", "SocialMedia");
					b.putBoolean("showBack", true);		
					
					// When showBack is true the page goes onto the "more" tab stack, otherwise
					// onto the social media tab stack.
					if(showback)
					{
						f2.setArguments(b);
						mActivity.pushFragments("tab_more_identifier",f2, true,true);
					}
					
					else
					{
						f2.setArguments(b);
						mActivity.pushFragments("tab_socialmedia_identifier",f2, true,true);
					}
					
				}

			});

			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

		}

		catch (Exception e) {
			// Any failure, database or adapter, is only printed; the view is still returned,
			// possibly with no adapter attached.
			e.printStackTrace();
		}

		return view;

	}

	@Override
	public void onClick(View v) {
		
		// Only the back button is handled, and it pops the current fragment.
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}

}
