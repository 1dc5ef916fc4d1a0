/*
 * Turns a list of titles and a parallel list of icon paths into row_contact rows, one per element
 * of data. getView reuses a recycled row when given one, then on every call rebuilds the pressed
 * and unfocused background, restyles the title from Util and Constant settings and shows a
 * thumbnail only for a recognised image path.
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
 * Binds data and icon by position, so icon must have at least data.size() entries.
 */
public class ListAdapterCms extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so the most recently constructed adapter's inflater is the one every instance of
     * this class uses.
     */
    private static LayoutInflater inflater = null;
    private ArrayList contactid, icon, data;

    public ListAdapterCms(Activity a, ArrayList list_data,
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
     * Returns the position rather than a list element, so callers index data themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The arrow tint and base background are applied only when a row is first inflated;
        // recycled rows keep them.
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
        // A non-numeric font size setting throws NumberFormatException from parseFloat.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(Util.List_font_size()));

        // Logs every icon path to standard output on each bind.
        System.out.println("icon path:: " + icon.get(position).toString());
        String icon_url = icon.get(position).toString();

        // The suffix match is case-sensitive, so ".JPG" is not loaded. Empty and other paths leave
        // the thumbnail hidden, also on a recycled row.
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
