/*
 * Binds parallel title and icon path lists to rows built from the row_imagegallerycategory layout.
 * Each row gets its title in the Util list font, colour and size, an arrow tinted to match, a
 * hidden count label, and a thumbnail only when the path ends in an image extension. Views are
 * inflated into the parent once and reused via convertView, so the background states and
 * visibilities are set again on every bind.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ListAdapterMusicCategory extends BaseAdapter  {
	private Activity activity;
	private ArrayList data, contactid, icon_path;
	private static LayoutInflater inflater = null;
	/**
	 * Only the title list sets the count, so icon_path needs an entry at every index below it, or
	 * getView throws IndexOutOfBoundsException.
	 */
	public ListAdapterMusicCategory(Activity act, ArrayList arrTitle,
			ArrayList arr2, ArrayList icon) {
		activity = act;
		data = arrTitle;
		contactid = arr2;
		icon_path = icon;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		if (convertView == null) {
			vi = inflater.inflate(R.layout.row_imagegallerycategory, parent,
					false);
			// This background lasts only until the state list built below replaces it on the same
			// call.
			vi.setBackgroundDrawable(Util.ListItemBackground());
		}

		Drawable d1 = activity.getResources().getDrawable(
				R.drawable.gradient_bg_hover);
		Drawable d2 = Util.ListItemBackground();
		// New drawables are built per bind. The first matching set wins: pressed and unselected
		// shows the hover gradient, unfocused shows the Util background, and a focused row that is
		// not pressed matches neither.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed,
				-android.R.attr.state_selected }, d1);
		states.addState(new int[] { -android.R.attr.state_focused }, d2);
		vi.setBackgroundDrawable(states);

		TextView title = (TextView) vi.findViewById(R.id.txt_ttlcontact_row);
		String song = data.get(position).toString();
		title.setText(song);
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.List_font_size()));

		((ImageView) vi.findViewById(R.id.iv_arrow))
				.setColorFilter(Util.ListFontColorcode());

		((TextView) vi.findViewById(R.id.contact_count))
				.setVisibility(View.GONE);
		// Prints the path to standard output each time a row is bound.
		System.out.println("icon path:: " + icon_path.get(position).toString());
		/* Font Configuration Ends */

		// only image files are shown as thumbnails
		String icon_url = icon_path.get(position).toString();
		// An empty or other path leaves the thumbnail view hidden, also on a recycled row.
		((ImageView) vi.findViewById(R.id.iv_thumb_cms2)).setVisibility(View.GONE);
		if(!icon_url.equals("")) {
		// The extension test is case-sensitive, so "b.bmp" shows a thumbnail while "b.BMP" stays
		// hidden. The bitmap is fetched through Util again on each bind.
		if (icon_url.endsWith(".jpg") || icon_url.endsWith(".png") || icon_url.endsWith(".bmp")) {
			((ImageView) vi.findViewById(R.id.iv_thumb_cms2)).setVisibility(View.VISIBLE);
			((ImageView) vi.findViewById(R.id.iv_thumb_cms2))
			.setImageBitmap(Util.ImgBitFromFile(icon_path.get(position).toString()));
		}
		}

		return vi;
	}
}
