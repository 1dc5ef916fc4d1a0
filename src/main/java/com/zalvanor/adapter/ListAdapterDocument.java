/*
 * Builds row_contact rows from a title list, an icon path list and a per-row Boolean list that
 * decides whether the count view appears. getView reuses a recycled row when offered, rebuilds its
 * pressed and unfocused background, restyles the title, shows a thumbnail only for a .jpg, .png or
 * .bmp path, and finally toggles the count view.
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
 * data, icon and is_category are read by position and must each be at least data.size() long.
 */
public class ListAdapterDocument extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so each new instance replaces the inflater shared by this class.
     */
    private static LayoutInflater inflater = null;
    private ArrayList contactid, icon, data, is_category;

    /**
     * Argument order is titles, ids, category flags, then icon paths. The lists are raw, so
     * passing the last two swapped still compiles but fails at the Boolean cast in getView.
     */
    public ListAdapterDocument(Activity a, ArrayList list_data,
                               ArrayList contact_id, ArrayList check_cat, ArrayList img) {
        activity = a;
        data = list_data;
        contactid = contact_id;
        is_category = check_cat;
        icon = img;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {

        return data.size();
    }

    /**
     * Returns the position rather than a list element, so callers index data with it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Background and arrow tint are set only for freshly inflated rows; recycled rows keep
        // them.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_contact,
                    parent, false);
            vi
                    .setBackgroundDrawable(Util.ListItemBackground());
            ImageView arrow = (ImageView) vi.findViewById(R.id.iv_arrow);
            arrow.setColorFilter(Util.FontColorcode());
        }

        // Rebuilt on each bind: pressed and not selected shows the hover gradient, otherwise
        // unfocused shows the list background, and the first match wins.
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
        // Prints each icon path to standard output on every bind.
        System.out.println("icon image path :: " + icon.get(position).toString());
        String icon_url = icon.get(position).toString();

        // The suffix check is case-sensitive, so only .jpg, .png and .bmp paths are decoded and
        // shown. Other rows, recycled ones too, keep the thumbnail hidden.
        ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                .setVisibility(View.GONE);
        if (icon_url.equals("")) {

        } else if (icon_url.endsWith(".jpg") || icon_url.endsWith(".png") || icon_url.endsWith(".bmp")) {

            ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                    .setVisibility(View.VISIBLE);
            ((ImageView) vi.findViewById(R.id.iv_thumb_cms))
                    .setImageBitmap(Util.ImgBitFromFile(icon.get(position).toString()));
        }

        // Each is_category element must be a Boolean. A false entry hides the count view, a true
        // one shows it again, and a null entry throws on unboxing.
        if (!((Boolean) is_category.get(position)).booleanValue()) {
            TextView tv_count = (TextView) vi
                    .findViewById(R.id.contact_count);
            tv_count.setVisibility(View.GONE);
        } else {
            ((TextView) vi.findViewById(R.id.contact_count))
                    .setVisibility(View.VISIBLE);
        }
        return vi;
    }
}
