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

/**
 * Adapter for a plain list of website entries. Row i shows data[i] and, when icon_path[i] names an
 * image file, a thumbnail loaded from that path.
 */
public class ListAdapterWebsite1 extends BaseAdapter 
{
	private Activity activity;
	private ArrayList data;
	private static LayoutInflater inflater=null;
	private ArrayList contactid;
	private ArrayList icon_path;

	
	public ListAdapterWebsite1(Activity webAddressCategorylist, ArrayList val,
			ArrayList ms_id, ArrayList icon_path) {
		this.activity=webAddressCategorylist;
		data=val;
		contactid=ms_id;
		this.icon_path=icon_path;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		// The row count comes from data alone. icon_path must hold at least as many entries, or
		// getView throws IndexOutOfBoundsException.
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the list entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi=convertView;
		if(convertView==null)
		{
		vi = inflater.inflate(R.layout.row_contact, parent, false);
		vi.setBackgroundDrawable(Util.ListItemBackground());
		}
		
		Drawable focused = activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
		Drawable unfocused = Util.ListItemBackground();

		// StateListDrawable is a Drawable that chooses which Drawable
		// to draw based on the selected state of the view
		StateListDrawable states = new StateListDrawable();

		// Add each Drawable and the state object they are for to the StateListDrawable
		states.addState(new int[] {android.R.attr.state_pressed,-android.R.attr.state_selected}, focused);
		// StateListDrawable draws the first entry whose states match, so the pressed entry must
		// stay ahead of this one.
		states.addState(new int[] {-android.R.attr.state_focused}, unfocused);
		
		vi.setBackgroundDrawable(states);
		
		TextView title=(TextView)vi.findViewById(R.id.txt_ttlcontact_row);
		String name=data.get(position).toString();
		title.setText(name);
		TextView contact_count=(TextView)vi.findViewById(R.id.contact_count);
		contact_count.setVisibility(View.GONE);
		
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// List_font_size must return a numeric string such as "16", or parseFloat throws
		// NumberFormatException.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.List_font_size()));
		
		ImageView arrow=(ImageView)vi.findViewById(R.id.iv_arrow);
		arrow.setColorFilter(Util.ListFontColorcode());
		
		String icon_url=icon_path.get(position).toString();
		// An empty path means no thumbnail. The extension test below is case-sensitive: "a.PNG"
		// passes, but "a.JPG" does not. Rows without one, recycled ones too, keep it hidden.
		((ImageView) vi.findViewById(R.id.iv_thumb_cms)).setVisibility(View.GONE);
		if(!icon_url.equals(""))
		{
			// Only show the thumbnail for recognised image files
			if (icon_url.endsWith(".jpg") || icon_url.endsWith(".png")
					|| icon_url.endsWith(".bmp")
					|| icon_url.endsWith(".gif")
					|| icon_url.endsWith(".jpeg")
					|| icon_url.endsWith(".PNG")) 
			{
				((ImageView) vi.findViewById(R.id.iv_thumb_cms))
				.setVisibility(View.VISIBLE);
				((ImageView) vi.findViewById(R.id.iv_thumb_cms))
						.setImageBitmap(Util.ImgBitFromFile(icon_path
								.get(position).toString()));
			}
		}
		return vi;
	}
}
