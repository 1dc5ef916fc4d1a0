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

import com.zalvanor.async.ImageLoadFromDownload;
import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for event categories. Row i shows data[i] with CRLF pairs removed, plus a thumbnail when
 * icon[i] names a file already present on disk.
 */
public class ListEventsAdapterCategory extends BaseAdapter 
{
	private Activity activity;
	private ArrayList data;
	private ArrayList contactid;
	private ArrayList icon;

	private static LayoutInflater inflater=null;

	
	
	public ListEventsAdapterCategory(Activity eventsCategorylist, ArrayList val,
			ArrayList ms_id, ArrayList icon_path)
	{
		this.activity=eventsCategorylist;
		data=val;
		contactid=ms_id;
		icon=icon_path;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		// The row count comes from data alone. icon must hold at least as many entries, or getView
		// throws IndexOutOfBoundsException.
		return data.size();
	}

	public Object getItem(int position) {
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
		vi = inflater.inflate(R.layout.row_event_category, parent, false);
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
		// StateListDrawable draws the first entry whose states match, so the pressed entry must
		// stay ahead of this one.
		states.addState(new int[] {-android.R.attr.state_focused}, unfocused);
		
		vi.setBackgroundDrawable(states);
		TextView title=(TextView)vi.findViewById(R.id.txt_ttlcontact_row);
		String title_txt=data.get(position).toString();
		
		// replaceAll takes a regex and removes only CRLF pairs. "Open\r\nAir" becomes "OpenAir",
		// but a lone "\n" stays.
		title_txt = title_txt.replaceAll("\r\n", "");
		
		title.setText(title_txt);
		
		title.setTextColor(Util.ListFontColorcode());
		title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
		// List_font_size must return a numeric string such as "16", or parseFloat throws
		// NumberFormatException.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.List_font_size()));
		
		TextView title2=(TextView)vi.findViewById(R.id.txt_ttlcontact_row2);
		title2.setVisibility(View.GONE);
		
		// A null icon entry throws here, before the guarded block below.
		System.out.println("icon path:: "+icon.get(position).toString());
		
		String icon_url=icon.get(position).toString();
		// Hidden unless the image is on disk, so a recycled row drops an earlier thumbnail.
		((ImageView) vi.findViewById(R.id.iv_thumb_cms)).setVisibility(View.GONE);
		try
		{	if(!icon_url.equalsIgnoreCase(""))
			{
				// Only load the thumbnail if the image has already been downloaded
				File f=new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+icon_url);
				// The icon name is appended to a fixed app-data directory. A missing file, or a
				// directory with that name, leaves the thumbnail hidden.
				if(f.exists()&&f.isFile())
				{
					System.out.println("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+icon_url);
					
					((ImageView) vi.findViewById(R.id.iv_thumb_cms))
					.setVisibility(View.VISIBLE);
					
								// The order matters: ImageLoadFromDownload receives the thumbnail
								// view first and the icon name second.
								Object []params={
										vi.findViewById(R.id.iv_thumb_cms),
										icon.get(position).toString() };
								new ImageLoadFromDownload()
										.execute(params);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return vi;
	}
}
