/*
 * Builds one parking row per entry of parallel lists (parking IDs, titles, icon file names,
 * availability counts), where index i of each list describes row i. Each getView call inflates a
 * fresh row and draws its title and colored count. It then opens a DBAdapter, reads the parking's
 * type IDs, and looks up each type's icon name in Constant.LANGUAGE_ID. Those icons fill up to ten
 * image slots, and a thumbnail is added when its image file exists. typesID and icon_type are
 * shared fields that are rebuilt at the start of every getView call.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterParking extends BaseAdapter {

	/**
	 * Scratch lists for the row being bound. getView replaces both, so they never hold data from
	 * more than one row.
	 */
	ArrayList<Object> typesID, icon_type;
	/**
	 * Ten icon slots in row_parking, filled in the order of icon_type. Entries past the tenth are
	 * not shown.
	 */
	int type_img[] = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
			R.id.img6, R.id.img7, R.id.img8, R.id.img9, R.id.img10 };


	private Activity activity;
	private ArrayList parkingid;
	private ArrayList title;
	private ArrayList icon, count;

	private static LayoutInflater inflater = null;

	/**
	 * The lists are kept by reference. The row count comes from titles, so the other three must be
	 * at least as long as titles.
	 */
	public ListAdapterParking(Activity act, ArrayList parkingIds, ArrayList titles,
			ArrayList icon_path, ArrayList cnt) {
		activity = act;
		parkingid = parkingIds;
		title = titles;
		icon = icon_path;
		count = cnt;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Appends to the count list that getView reads by position. Any exception from addAll is
	 * printed and swallowed, and the list is refreshed either way.
	 */
	public void addAll(ArrayList<String> count_value) {

		try {
			count.addAll(count_value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	/**
	 * Titles decide the number of rows; the other lists are only indexed by position.
	 */
	public int getCount() {
		return title.size();
	}

	/**
	 * Returns the position itself as an Integer, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		typesID = new ArrayList<Object>();
		icon_type = new ArrayList<Object>();

		// convertView is not reused, so every bind builds a new row and runs its database queries
		// again.
		View vi = inflater.inflate(R.layout.row_parking, parent, false);
		
		Drawable d1 = activity.getResources().getDrawable(
				R.drawable.gradient_bg_hover);

		Drawable d2 = Util.ListItemBackground();

		// Create the State List Drawable by defining
		// Multiple states for its background
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so the narrow
		// pressed-and-not-selected case must come before the broad not-focused case.
		states.addState(new int[] { android.R.attr.state_pressed,
				-android.R.attr.state_selected }, d1);
		states.addState(new int[] { -android.R.attr.state_focused }, d2);

		vi.setBackgroundDrawable(states);

		TextView titlet = (TextView) vi.findViewById(R.id.txt_ttlcontact_row);
		String title_txt = title.get(position).toString();
			titlet.setText(title_txt);

		titlet.setTextColor(Util.ListFontColorcode());
		titlet.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// The font size arrives as a string. A value that is not numeric makes parseFloat throw
		// NumberFormatException.
		titlet.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.List_font_size()));

		TextView count2 = (TextView) vi.findViewById(R.id.txt_count);
		// Availability count: green, red when five or fewer are left
		if (!count.get(position).equals("none")
				&& !count.get(position).equals(null)) {
			count2.setText(count.get(position).toString());
			count2.setTextColor(Color.GREEN);
			// For example, "5" turns red and "6" stays green. A value that is neither "none" nor
			// an integer makes parseInt throw.
			if (Integer.parseInt(count.get(position).toString()) <= 5) {
				System.out.print("count: " + count.get(position).toString());
				count2.setTextColor(Color.RED);
			}
		} 

		// One connection serves both queries for this row and is closed after the icon lookup.
		DBAdapter dba = new DBAdapter(activity);
		dba.open();
		System.out.println("parking ID :: " + parkingid.get(position).toString());
		
		Cursor typeCursor = dba.getParkingTypesID(parkingid.get(position)
				.toString());
		// Reads column 0 and then advances, so the cursor must already be on its first row when it
		// is returned.
		if (typeCursor.getCount() > 0) {
			for (int j = 0; j < typeCursor.getCount(); j++) {
				typesID.add(typeCursor.getString(0).toString()); 
				System.out.println("parking type ID:: " + typeCursor.getString(0));
				typeCursor.moveToNext();
			}
		}
		typeCursor.close();

		System.out.println("typesID size: "+typesID.size());
		// Each type ID adds at least one entry. For example, type A with icon "a.png" and type B
		// with no detail row give ["a.png", "none"], which fills two slots.
		for (int i = 0; i < typesID.size(); i++) {
			Cursor detailCursor = dba.getParkingTypesDetails(typesID.get(i).toString(), Constant.LANGUAGE_ID);
			if (detailCursor.getCount() > 0) {
				for (int j = 0; j < detailCursor.getCount(); j++) {
					if (!detailCursor.getString(1).equals("")
							&& !detailCursor.getString(1).equals(null))
						icon_type.add(detailCursor.getString(1));
					else
						icon_type.add("none");
					detailCursor.moveToNext();
				}
			} else
				icon_type.add("none");
			detailCursor.close();
		}
		System.out.println("type size: "+icon_type.size());
		dba.close();

		// Fills min(icon count, 10) slots. Because the row is freshly inflated, the remaining
		// slots keep their layout defaults.
		for (int i = 0; i < icon_type.size() && i < type_img.length; i++) {
			((ImageView) vi.findViewById(type_img[i])).setVisibility(View.VISIBLE);
			((ImageView) vi.findViewById(type_img[i])).setImageBitmap(Util
					.ImgBitFromFile(icon_type.get(i).toString()));
		}

		String icon_url = icon.get(position).toString();

		try {
			// The thumbnail appears only when the name is non-empty and the file exists in the
			// app's images directory. Any exception is printed and the row is still returned.
			if (!icon_url.equalsIgnoreCase("")) {
				File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_url);
				if (imgFile.exists() && imgFile.isFile()) {
					System.out
							.println("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + icon_url);
					((ImageView) vi.findViewById(R.id.iv_thumb_cms))
							.setVisibility(View.VISIBLE);
					((ImageView) vi.findViewById(R.id.iv_thumb_cms))
							.setImageBitmap(Util.ImgBitFromFile(icon.get(
									position).toString()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

}
