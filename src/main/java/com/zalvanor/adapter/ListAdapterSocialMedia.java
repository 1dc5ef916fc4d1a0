/*
 * Binds social media rows from parallel lists of titles, ids and icon file paths; the number of
 * rows comes from titles. Rows are reused from convertView. Each bind sets a pressed/normal
 * background and tints the arrow, and it hides the count view. The icon is shown only when its
 * path ends in one of the listed image extensions. The title then gets the list color, typeface
 * and size.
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

public class ListAdapterSocialMedia extends BaseAdapter{
	private Activity activity;
    private ArrayList data,icon;
    private ArrayList contactid; 
    private static LayoutInflater inflater=null;
    
    
     

    /**
     * Lists are kept by reference, and index i of each list describes row i.
     */
    public ListAdapterSocialMedia(Activity act,ArrayList titles, ArrayList ids, ArrayList icon_path) {
        activity = act;  
        data=titles;
        contactid = ids;
        icon = icon_path;
        
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    	View vi=convertView;
   
        if(convertView==null){
        
            vi = inflater.inflate(R.layout.row_socialmedia, parent, false);
            // Only new rows get this background, and it is replaced below on every bind.
            vi.setBackgroundDrawable(Util.ListItemBackground());
        } 
        
        Drawable d1 = activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
         
        Drawable d2 = Util.ListItemBackground();
        
       // create the State List Drawable by defining
       // Multiple states for its background
               StateListDrawable states = new StateListDrawable();
               // The first matching state wins, so the pressed entry must come before the broader
               // not-focused one.
               states.addState(new int[] {android.R.attr.state_pressed,
                               -android.R.attr.state_selected }, d1);
               states.addState(new int[] { -android.R.attr.state_focused },
                               d2);
          
       vi.setBackgroundDrawable(states);
       
       
        /*****************************************SOCIAL ICON IMAGE *******************************************************/
        
        	ImageView img = (ImageView) vi.findViewById(R.id.iv_icon_social);
        	
        	System.out.println("Social Media Icon Image Path: "+icon.get(position).toString());
        	
        ImageView img_arrow = (ImageView) vi.findViewById(R.id.iv_arrow);
        // The tint is reapplied on every bind, so a recycled row always matches the current color.
        img_arrow.setColorFilter(Util.ListFontColorcode());
        
        // No count is shown for social media rows
        TextView contact_count = (TextView) vi.findViewById(R.id.contact_count);
        contact_count.setVisibility(View.GONE);
        	
        String icon_url = icon.get(position).toString();
        // The extension check is case sensitive: "fb.png" and "fb.PNG" show, "fb.JPG" does not.
        // When this test fails the icon is hidden, so a recycled row drops its earlier icon.
        if (!icon_url.equals("") && (icon_url.endsWith(".jpg") || icon_url.endsWith(".png") || icon_url.endsWith(".bmp") || icon_url.endsWith(".gif") || icon_url.endsWith(".jpeg") || icon_url.endsWith(".PNG")) )
        {
        	img.setVisibility(View.VISIBLE);
            img.setImageBitmap(Util.ImgBitFromFile(icon.get(position).toString()));
           }  
        else
        {
        	img.setVisibility(View.GONE);
        }
        
        /*******************************SOCIAL MEDIA TITLE *******************************************************/
      
        TextView title = (TextView) vi.findViewById(R.id.txt_ttlsm_row);
        
        String song = data.get(position).toString();        
        title.setText(song);
        title.setTextColor(Util.ListFontColorcode());
        title.setTypeface(Util.font(activity, Constant.LIST_FONT_TYPE));
        // The size is in dip, parsed from a string. A non-numeric value makes parseFloat throw
        // NumberFormatException.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.List_font_size()));
        	
        return vi;
    }
    
     
   
}
