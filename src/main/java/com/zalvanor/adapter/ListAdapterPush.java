/*
 * Binds push message rows from seven parallel lists (titles, ids, descriptions, dates, day names,
 * categories, category colors); the number of rows comes from titles. Each bind sets a
 * pressed/normal background, sizes the description text for Constant.WIDTH, and sets the title. It
 * then colors the category using its hex code and shows the description and the date block.
 * clearSelection restores the normal background on lastSelectedView, which callers assign.
 * PushCatFontColorcode turns a hex string without '#' into a color int.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * Adapter for push message rows. It reuses convertView, so each optional part is shown or hidden
 * on every bind.
 */
public class ListAdapterPush extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList data;
	private ArrayList contactid, push_dayname,push_date;
	private ArrayList push_desc,push_category,push_category_color;
	private Context con;
	private int itemindex = -1;
	private StateListDrawable mStateListDrawable = new StateListDrawable();

	/**
	 * Public so that callers can record the selected row. clearSelection is the only code in this
	 * class that reads it.
	 */
	public View lastSelectedView = null;

	/**
	 * Argument order differs from field names: push_day is stored as push_date, and push_dayname1
	 * as push_dayname.
	 */
	public ListAdapterPush(Activity act, ArrayList titles, ArrayList ids,
			ArrayList push_de, ArrayList push_day, ArrayList push_dayname1,
			ArrayList push_cat, ArrayList push_cat_color) {
		activity = act;
		data = titles;
		contactid = ids;
		push_desc = push_de;
		push_date = push_day;
		push_dayname = push_dayname1;
		push_category = push_cat;
		push_category_color = push_cat_color;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// The arrow tint is applied only when a row is inflated, so a recycled row keeps its first
		// tint. The background set here is replaced below on every bind.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.new_row_push, parent, false);

			vi.setBackgroundDrawable(Util.ListItemBackground());
			ImageView img = (ImageView) vi.findViewById(R.id.iv_arrow);
			img.setColorFilter(Util.FontColorcode());
		}
		Drawable d1 = activity.getResources().getDrawable(
				R.drawable.gradient_bg_hover);

		Drawable d2 = Util.ListItemBackground();

		// Create the State List Drawable by defining
		// Multiple states for its background
		StateListDrawable states = new StateListDrawable();
		// Order matters: the first matching state wins, so pressed-and-not-selected is checked
		// before the broader not-focused state.
		states.addState(new int[] { android.R.attr.state_pressed,
				-android.R.attr.state_selected }, d1);
		states.addState(new int[] { -android.R.attr.state_focused }, d2);
		vi.setBackgroundDrawable(states);
		// Resize the details text for the screen width
		if (Constant.WIDTH <= 480) {

			((TextView) vi.findViewById(R.id.txt_msg_details)).setEms(13);
			((TextView) vi.findViewById(R.id.txt_msg_details))
					.setFadingEdgeLength(13);
		} else if (Constant.WIDTH > 480 && Constant.WIDTH < 800) {

			((TextView) vi.findViewById(R.id.txt_msg_details)).setEms(20);
			((TextView) vi.findViewById(R.id.txt_msg_details))
					.setFadingEdgeLength(20);
		} else if (Constant.WIDTH > 800) {

			((TextView) vi.findViewById(R.id.txt_msg_details)).setEms(30);
			((TextView) vi.findViewById(R.id.txt_msg_details))
					.setFadingEdgeLength(30);
		}
		/******************************* PUSH TITLE ************************************/
		TextView title = (TextView) vi.findViewById(R.id.txt_ttlpush_row);
		String push_title = data.get(position).toString();
		// Only "\r\n" pairs are removed; a lone "\n" stays in the title.
		push_title = push_title.replaceAll("\r\n", "");
		
			title.setText(push_title);

		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// The one-argument setTextSize uses scaled pixels (sp).
		title.setTextSize(Float.parseFloat(Util.List_font_size()));
		/******************************* PUSH CATEGORY NAME ************************************/
		try {
			TextView push_cat = (TextView) vi.findViewById(R.id.txt_msg_category);
			String push_cat_name = push_category.get(position).toString();
			push_cat.setText(push_cat_name);
			push_cat.setTextColor(PushCatFontColorcode(push_category_color.get(position)
					.toString()));
			if(push_cat_name.equals("")){
				push_cat.setVisibility(View.GONE);
			} else {
				push_cat.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/*******************************PUSH DESCRIPTION *******************************************/

		TextView push_dr = (TextView) vi.findViewById(R.id.txt_msg_details);
		String push_det = push_desc.get(position).toString();
		push_dr.setText(push_det);
		push_dr.setTextColor(Util.ListFontColorcode());
		
		// Visibility is set in both cases so that a recycled row does not keep the state of its
		// earlier message.
		if(push_det.equals("")){
			push_dr.setVisibility(View.GONE);
		} else {
			push_dr.setVisibility(View.VISIBLE);
		}
		/*******************************PUSH DATE AND DAY NAME *******************************************/

		if (!push_date.get(position).equals("")
				|| !push_dayname.get(position).equals("")) {
			((LinearLayout) vi.findViewById(R.id.main_layout)).setVisibility(View.VISIBLE);
			// Reached when either date or day name is non-empty. Otherwise main_layout is hidden
			// below, also on a recycled row.
			TextView push_day_txt = (TextView) vi.findViewById(R.id.txt_date);
			// Both texts are set even when only one of them is non-empty. An empty date or day
			// name shows as blank text inside the visible block.
			String push_day_str = push_date.get(position).toString();
			push_day_txt.setText(push_day_str);
			push_day_txt.setTextColor(Util.ListFontColorcode());

			TextView push_day_txt2 = (TextView) vi
					.findViewById(R.id.txt_day_name);
			// Upper-cased using the default locale.
			String push_day_name = push_dayname.get(position).toString()
					.toUpperCase();
			push_day_txt2.setText(push_day_name);
			push_day_txt2.setTextColor(Util.ListFontColorcode());
		} else {
			((LinearLayout) vi.findViewById(R.id.main_layout)).setVisibility(View.GONE);
		}

		return vi;
	}

	class ViewHolder {
		TextView tv1, tv2;
		boolean isselected = false;
	}

	
	/**
	 * Only the background is restored. lastSelectedView itself is left as it is.
	 */
	public void clearSelection() {

		if (lastSelectedView != null) {
			lastSelectedView.setBackgroundDrawable(Util
					.ListItemBackground());
		}

	}
	
	// Push message category
	public int PushCatFontColorcode(String pushcolor) {

		// Expects hex digits without '#'. For example, "FF0000" becomes "#FF0000", which is red.
		// null falls back to the fixed color 101010. A malformed string makes Color.parseColor
		// throw IllegalArgumentException.
		int color;

		if (pushcolor != null)
			color = (Color.parseColor("#" + pushcolor));
		else
			color = (Color.parseColor("#101010"));

		return color;
	}
}
