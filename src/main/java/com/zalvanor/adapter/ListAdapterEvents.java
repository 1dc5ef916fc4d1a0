/*
 * Turns parallel title and icon path lists into list rows: each row shows the title at its
 * position, in the list font, colour and size from Util, plus a thumbnail when the icon path names
 * an image file. Rows are reused through convertView, so every bind sets the styling and the
 * thumbnail's visibility again.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ListAdapterEvents extends BaseAdapter {
	private Activity activity;
	private ArrayList data, contactid, icon_path;
	private static LayoutInflater inflater = null;

	public ListAdapterEvents(Activity act, ArrayList arrTitle, ArrayList arr2,
			ArrayList icon) {
		activity = act;
		data = arrTitle;
		contactid = arr2;
		icon_path = icon;

		// The inflater is a static field, so each new adapter of this class replaces the one held
		// for all of them.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only the title list sets the count, so icon_path needs an entry at every index below it, or
	 * getView throws IndexOutOfBoundsException.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.row_contact, null);
		vi.setBackgroundDrawable(Util.ListItemBackground());

		/* Font Configuration */
		TextView title = (TextView) vi.findViewById(R.id.txt_ttlcontact_row);
		String song = data.get(position).toString();
		title.setText(song);
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// The size comes from Util as text: "16" becomes 16 dp, and text that is not a number
		// throws NumberFormatException.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.List_font_size()));
		
		// only image files are shown as thumbnails; other rows, recycled ones too, hide it
		String icon_url = icon_path.get(position).toString();
		((ImageView) vi.findViewById(R.id.iv_thumb_cms)).setVisibility(View.GONE);
		// The extension test is case-sensitive, so "a.png" shows a thumbnail and "a.PNG" stays
		// hidden.
		if(!icon_url.equals("")) {
		if (icon_url.endsWith(".jpg") || icon_url.endsWith(".png") || icon_url.endsWith(".bmp")) {
			((ImageView) vi.findViewById(R.id.iv_thumb_cms)).setVisibility(View.VISIBLE);
			((ImageView) vi.findViewById(R.id.iv_thumb_cms))
			.setImageBitmap(Util.ImgBitFromFile(icon_path.get(position).toString()));
		}
		}

		return vi;
	}
}
