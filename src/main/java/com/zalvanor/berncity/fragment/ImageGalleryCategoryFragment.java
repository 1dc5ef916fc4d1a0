/*
 * Lists the image gallery categories read from the database under a header titled from screen "7".
 * Id, name and icon path of each row go into three parallel lists passed to
 * ListAdapterImageGallery. Tapping a row pushes ImageGalleryFragment for that category with
 * showBack set to true. That push goes onto the more tab stack when this screen's own showBack is
 * set, and onto "tab_imagegallery_identifier" otherwise.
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

import com.zalvanor.adapter.ListAdapterImageGallery;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ImageGalleryCategoryFragment extends BaseFragment implements View.OnClickListener {

	ListView list;
	Button ib_back;
	ImageView img;
	ArrayList<Object> cat_id;
	ArrayList<Object> cat_name;
	ArrayList<Object> icon_path;
	ListAdapterImageGallery adapter;
	boolean showback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; showBack here decides button visibility and the target stack
		// for pushed galleries.
		showback = getArguments().getBoolean("showBack");
		System.out.println("show back value in push fragment details: " + showback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.imagegallerycategory, container, false);
		img = (ImageView) v.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);
		ib_back = (Button) v.findViewById(R.id.ib_back_music);
		LinearLayout headerlayout = (LinearLayout) v.findViewById(R.id.rel_music);
		headerlayout.setBackgroundDrawable(Util.HeaderBackground());
		// list is reassigned below from R.id.list_igc, and that is the view given the adapter and
		// listeners.
		list = (ListView) v.findViewById(R.id.list_website);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		LinearLayout rel_music = (LinearLayout) v.findViewById(R.id.image_cat_layout);
		rel_music.setBackgroundColor(Util.List_back_Colorcode());
		list = (ListView) v.findViewById(R.id.list_igc);
		cat_name = new ArrayList<Object>();
		cat_id = new ArrayList<Object>();
		icon_path = new ArrayList<Object>();
		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// The header text and styling are applied only when screen "7" has a row; otherwise
			// the layout's own text stays.
			Cursor c1 = dba.getScreenName("7", Constant.LANGUAGE_ID);
			if (c1.getCount() > 0) {
				TextView tv_mm = (TextView) v.findViewById(R.id.txt_music);
				tv_mm.setText(c1.getString(0));
				tv_mm.setTextColor(Util.HeaderFontColorcode());
				tv_mm.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
				tv_mm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			}
			// A failing category query is caught here, so the adapter is still built over whatever
			// rows were added, possibly none.
			try {
				Cursor cur = dba.getImageGalleryCategory(Constant.LANGUAGE_ID);
				if (cur.getCount() > 0) {
					// Columns 0, 1 and 2 hold id, name and icon path; each row adds to all three
					// lists, keeping one index per category.
					for (int j = 0; j < cur.getCount(); j++) {
						cat_name.add(cur.getString(1));
						cat_id.add(cur.getString(0));
						icon_path.add(cur.getString(2));
						cur.moveToNext();
					}
				} else {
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
			dba.close();
			adapter = new ListAdapterImageGallery(getActivity(), cat_name, cat_id, icon_path);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					ImageGalleryFragment f2 = new ImageGalleryFragment();

					Bundle b = new Bundle();
					// The clicked position indexes the parallel lists, so the id and name sent are
					// from the same row. The gallery always gets showBack true so it can return
					// here.
					b.putString("cat_id", cat_id.get(position).toString());
					b.putString("title", cat_name.get(position).toString());
					b.putBoolean("showBack", true);
					if (showback) {
						f2.setArguments(b);
						mActivity.pushFragments("tab_more_identifier", f2, true, true);
					} else {
						f2.setArguments(b);
						mActivity.pushFragments("tab_imagegallery_identifier", f2, true, true);
					}
				}
			});
			// A 1 px divider in the configured separator color.
			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public void onClick(View v) {

		if (v == ib_back) {
			mActivity.popFragments();

		}
	}
}
