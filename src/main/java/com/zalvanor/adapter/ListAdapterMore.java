/*
 * Binds rows of a list, each with a title and an icon taken from parallel lists indexed by
 * position, in one of two layouts picked by Constant.INVERT_MORE. A ViewHolder stored as the row's
 * tag caches the title and icon lookups, so reused rows skip findViewById. Title colours follow
 * the same flag and swap between the two layouts. Any exception while binding is caught and
 * printed, and the row view is returned as it stands.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.berncity.TintableImageView;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ListAdapterMore extends BaseAdapter {

	private Activity activity;
	private ArrayList  data, icon_name, module_id;
	private static LayoutInflater inflater = null;
	/**
	 * title_txt and icon_img are overwritten on each getView, so they hold only the views of the
	 * row bound last.
	 */
	TextView title_txt;
	FrameLayout layout;
	/**
	 * One flag per row: true loads the icon from the path in icon_name, and false leaves the icon
	 * empty.
	 */
	private ArrayList<Boolean> is_icon;
	private TintableImageView icon_img;

	public ListAdapterMore(Activity act, ArrayList arrTitle, ArrayList arr2,
			ArrayList module, ArrayList<Boolean> isIcon) {
		activity = act;
		data = arrTitle;
		icon_name = arr2;
		module_id = module;
		is_icon = isIcon;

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
		try {
			ViewHolder holder;
			// Layout, arrow tint and background are set only when a view is inflated. A reused row
			// keeps the layout chosen when it was first made, even if INVERT_MORE has changed
			// since.
			if (convertView == null) {
				if(Constant.INVERT_MORE.equals("1")){
					convertView = inflater.inflate(R.layout.lay_row_more, parent, false);
					holder = new ViewHolder(convertView);
				}else{
					convertView = inflater.inflate(R.layout.lay_row_more2, parent, false);
					holder = new ViewHolder(convertView);
				}
				((ImageView) convertView.findViewById(R.id.iv_arrow)).setColorFilter(Util.FontColorcode());
				Drawable d1 = activity.getResources()
						.getDrawable(R.drawable.gradient_bg_hover);
				Drawable d3 = activity.getResources().getDrawable(
						R.drawable.grad_trasnparent);
				StateListDrawable states = new StateListDrawable();
				states.addState(
						new int[] { android.R.attr.state_pressed,
								-android.R.attr.state_selected }, d1);
				states.addState(
						new int[] { -android.R.attr.state_focused }, d3);
				convertView.setBackgroundDrawable(states);

				// The else branch reads this tag back when a row is reused.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			title_txt = holder.gettitle();
			title_txt.setText(data.get(position).toString());
			// With INVERT_MORE "1" the title is black while pressed and white when unfocused; any
			// other value swaps the two colours.
			if(Constant.INVERT_MORE.equals("1")) {
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},    // pressed
								new int[]{-android.R.attr.state_focused},    // normal
								new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}
						},
						new int[] {
								Color.BLACK,
								Color.WHITE,
								Color.BLUE
						}
				);
				title_txt.setTextColor(myColorStateList);
			} else {
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},    // pressed
								new int[]{-android.R.attr.state_focused},    // normal
								new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}
						},
						new int[] {
								Color.WHITE,
								Color.BLACK,
								Color.BLUE
						}
				);
				title_txt.setTextColor(myColorStateList);

			}
			// A row counts as settings when its title equals the localized settings string or its
			// icon name is "Settings". It then gets the built-in drawable whatever is_icon holds.
			if (data.get(position).toString().equals(activity.getString(R.string.settings))
					|| icon_name.get(position).equals("Settings")) {
				icon_img = holder.getIconImage();
				icon_img.setImageResource(R.drawable.settings_ios);
				icon_img.setVisibility(View.VISIBLE);
			} else {
				// Unboxing a null flag throws NullPointerException. The catch below absorbs it and
				// leaves the row partly bound.
				if (is_icon.get(position)) {
					icon_img = holder.getIconImage();
					icon_img.setImageBitmap(Util.ImgBitFromFile(icon_name
							.get(position).toString()));
					icon_img.setVisibility(View.VISIBLE);

				} else {
					// No icon: this row's own view is cleared, as the layout has it.
					icon_img = holder.getIconImage();
					icon_img.setImageDrawable(null);
					icon_img.setVisibility(View.VISIBLE);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}





	/**
	 * Looks up its views lazily: the first getter call runs findViewById on the row, and later
	 * calls return the stored view.
	 */
	static class ViewHolder {

		protected int mposition;

		protected TintableImageView icon_image1 = null;

		private View mRow;

		protected TextView title = null;

		public ViewHolder(View row) {
			mRow = row;

		}

		public TextView gettitle() {
			if (null == title) {
				title = (TextView) mRow
						.findViewById(R.id.txt_tab_more_setting);
			}
			return title;

		}
		public TintableImageView getIconImage() {
			if (null == icon_image1) {
				icon_image1 = (TintableImageView) mRow.findViewById(R.id.iv_icon_more);
			}
			return icon_image1;

		}
	}

}
