/*
 * Produces row_contact rows from a title list and a parallel icon path list, with data setting the
 * row count. Each getView call reuses a recycled row when offered, installs a fresh pressed and
 * unfocused background, styles the title from Util and Constant settings, and shows a decoded
 * thumbnail only for paths with a known image suffix.
 */
package com.zalvanor.adapter;

import android.app.Activity;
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
 * Titles and icon paths are parallel lists read by position. getCount follows data, so icon must
 * be at least as long.
 */
public class ListAdapterCms1 extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so the inflater of the most recently built adapter of this class serves all its
     * instances.
     */
    private static LayoutInflater inflater = null;
    private ArrayList contactid, icon, data;

    public ListAdapterCms1(Activity a, ArrayList list_data,
                           ArrayList contact_id, ArrayList img) {
        activity = a;
        data = list_data;
        contactid = contact_id;
        icon = img;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {

        return data.size();
    }

    /**
     * The position itself stands in for the item, so callers read data by that index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only freshly inflated rows get the base background and the arrow tint; a recycled row
        // keeps both from its first bind.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_contact,
                    parent, false);
            vi
                    .setBackgroundDrawable(Util.ListItemBackground());
            ImageView arrow = (ImageView) vi.findViewById(R.id.iv_arrow);
            arrow.setColorFilter(Util.FontColorcode());
        }

        // The state list is made anew per bind: pressed and not selected maps to the hover
        // gradient, otherwise unfocused maps to the list background, and the first matching entry
        // wins.
        Drawable d1 = activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
        Drawable d2 = Util.ListItemBackground();
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected}, d1);
        states.addState(new int[]{-android.R.attr.state_focused}, d2);
        vi.setBackgroundDrawable(states);

        TextView title = (TextView) vi
                .findViewById(R.id.txt_ttlcontact_row);
        final String song = data.get(position).toString();
        title.setText(song);
        title.setTextColor(Util.ListFontColorcode());
        title.setTypeface(Util.font(activity,
                Constant.LIST_FONT_TYPE));
        // parseFloat throws NumberFormatException if the font size setting is not numeric.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(Util.List_font_size()));

        // toString on a null element throws NullPointerException before the thumbnail is reset.
        String icon_url = icon.get(position).toString();

        // Only paths ending exactly in .jpg, .png or .bmp are decoded and made visible. An empty
        // path or any other suffix leaves the thumbnail hidden, also on a recycled row.
        ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                .setVisibility(View.GONE);
        if (icon_url.equals("")) {

        } else if (icon_url.endsWith(".jpg") || icon_url.endsWith(".png")
                || icon_url.endsWith(".bmp")) {

            ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                    .setVisibility(View.VISIBLE);
            ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                    .setImageBitmap(Util.ImgBitFromFile(icon.get(position).toString()));
        }
        return vi;
    }
}
