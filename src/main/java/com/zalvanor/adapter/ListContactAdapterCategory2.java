/*
 * Fills category rows from lists matched by position, using the row_contact_category layout. Each
 * row gets a title from data, a tinted count badge from contact_count, and a thumbnail loaded from
 * a file path in icon when is_icon holds true for that position. The size of data sets the row
 * count. getView reuses any recycled row it is given and sets the background, title styling,
 * count, title width and thumbnail again on every call. Exceptions from reading the count or the
 * flag are logged and the row is still returned.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ListContactAdapterCategory2 extends BaseAdapter
{
	private Activity activity;
	private ArrayList data;
	/**
	 * Shared by every instance; each new adapter overwrites it with the inflater of its own
	 * activity.
	 */
	private static LayoutInflater inflater=null;
	private ArrayList contactid;
	private ArrayList icon;
	ProgressBar pb;
	private ArrayList contact_count;
	private ArrayList<Boolean> is_icon;

	
	public ListContactAdapterCategory2(Activity contactCategorylist,
			ArrayList val, ArrayList ms_id, ArrayList icon_path,
			ArrayList contactCount2, ArrayList<Boolean> is_icon2) {
		
		this.activity=contactCategorylist;
		data=val;
		contactid=ms_id;
		icon=icon_path;
		contact_count=contactCount2;
		is_icon=is_icon2;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return data.size();
	}

	/**
	 * The position is returned in place of the data entry, so a caller must look up its lists by
	 * index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder
	{
		protected ImageView image;
		protected ProgressBar pb;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi=convertView;
		// A new row is inflated and its arrow tinted with FontColorcode only here. Recycled rows
		// keep the tint they were given when first inflated.
		if(convertView==null)
		{
		vi = inflater.inflate(R.layout.row_contact_category, parent, false);
		vi.setBackgroundDrawable(Util.ListItemBackground());
		ImageView arrow=(ImageView)vi.findViewById(R.id.iv_arrow);
		arrow.setColorFilter(Util.FontColorcode());
		}
		
		Drawable focused = activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
		Drawable unfocused = Util.ListItemBackground();

		// StateListDrawable is a Drawable that chooses which Drawable
		// to draw based on the selected state of the view
		StateListDrawable states = new StateListDrawable();

		// Add each Drawable and the state object they are for to the StateListDrawable
		states.addState(new int[] {android.R.attr.state_pressed,-android.R.attr.state_selected}, focused);
		// The first matching state set wins. Pressed and not selected gets the hover gradient;
		// otherwise an unfocused row gets the plain list background.
		states.addState(new int[] {-android.R.attr.state_focused}, unfocused);
		
		vi.setBackgroundDrawable(states);
		TextView title=(TextView)vi.findViewById(R.id.txt_ttlcontact_row);
		String name=data.get(position).toString();
		title.setText(name);
		
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// Parsed from a string outside any try block, so a size that is not a number propagates
		// out of getView.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.List_font_size()));
		
		TextView title2=(TextView)vi.findViewById(R.id.txt_ttlcontact_row2);
		title2.setVisibility(View.GONE);
		
		TextView contact_count1=(TextView)vi.findViewById(R.id.contact_count);
		LinearLayout img=(LinearLayout)vi.findViewById(R.id.iv_count);
		// With SRC_IN the badge keeps the alpha of its background but takes the list font colour.
		img.getBackground().setColorFilter(Util.ListFontColorcode(), PorterDuff.Mode.SRC_IN);
		try {
			// The text is set only for a non-empty entry; otherwise the badge keeps the text it
			// already had. A null entry or a short list throws here and is logged.
			if(!contact_count.get(position).equals(""))
			{
				contact_count1.setText(contact_count.get(position).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try
		{				
			// Title width depends on screen width and whether a thumbnail is shown
			if(is_icon.get(position))
			{
				// Bands on Constant.WIDTH include their upper bound. A width of 480 gives 8 ems
				// and 900 gives 17 ems when a thumbnail is shown; the fading edge length in pixels
				// matches the ems.
				if(Constant.WIDTH<=480)
				{
					title.setEms(8);
					title.setVerticalFadingEdgeEnabled(true);
					title.setFadingEdgeLength(8);
				}
				else if(Constant.WIDTH>480&& Constant.WIDTH<=800)
				{
					title.setEms(12);
					title.setFadingEdgeLength(12);
					title.setVerticalFadingEdgeEnabled(true);
				}
				else if(Constant.WIDTH>800)
				{
					title.setEms(17);
					title.setVerticalFadingEdgeEnabled(true);
					title.setFadingEdgeLength(17);
				}
				((ImageView) vi.findViewById(R.id.iv_thumb_cms))
				.setVisibility(View.VISIBLE);
				((ImageView) vi.findViewById(R.id.iv_thumb_cms))
						.setImageBitmap(Util.ImgBitFromFile(icon.get(position)
								.toString()));
			}
				
			 else
			{
					// With no thumbnail the widths widen to 15, 17 and 20 ems for the same three
					// bands.
					if(Constant.WIDTH<=480)
					{
						title.setEms(15);
						title.setVerticalFadingEdgeEnabled(true);
						title.setFadingEdgeLength(15);
					}
					else if(Constant.WIDTH>480&& Constant.WIDTH<=800)
					{
						title.setEms(17);
						title.setFadingEdgeLength(17);
						title.setVerticalFadingEdgeEnabled(true);
					}
					else if(Constant.WIDTH>800)
					{
						title.setEms(20);
						title.setVerticalFadingEdgeEnabled(true);
						title.setFadingEdgeLength(20);
					}
					((ImageView) vi.findViewById(R.id.iv_thumb_cms))
					.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			// If is_icon is shorter than data or holds null, the exception is caught here before
			// the thumbnail visibility is touched, so the thumbnail stays as the recycled row left
			// it.
			e.printStackTrace();
		}
		
				
		return vi;
	}
}
