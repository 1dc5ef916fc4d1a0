/*
 * Turns eight parallel lists into list rows: titles set the row count, and for each position
 * getView reads the title, city name, icon path, vcard icon path and two Boolean visibility flags.
 * A row inflates row_contact2 once and keeps its child lookups in a ViewHolder stored as the row's
 * tag, so recycled rows skip findViewById. Colour, size, typeface and visibility are set again on
 * every bind, so a row recycled for another position is fully restyled.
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

public class ListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so each new ListAdapter replaces the inflater shared by all instances of this class;
     * the constructor sets it and getView uses it.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<Boolean> is_icon;
    private ArrayList<Boolean> is_vcard;
    /**
     * title and city_name are read outside the try block, so a short list or null element there
     * throws out of getView, while icon and vcard_icon are read inside it.
     */
    private ArrayList contactid, icon, vcard_icon, city_name, title;

    public ListAdapter(Activity a, ArrayList titles, ArrayList contact_id,
                       ArrayList img, ArrayList c_name, ArrayList vcard,
                       ArrayList<Boolean> is_ic, ArrayList<Boolean> is_v) {
        activity = a;
        title = titles;
        contactid = contact_id;
        icon = img;
        city_name = c_name;
        vcard_icon = vcard;
        is_icon = is_ic;
        is_vcard = is_v;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return title.size();
    }

    /**
     * Returns the position itself rather than a list element, so callers use it to index the
     * parallel lists.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    TextView title_txt, city_name_txt;
    ImageView icon_img, vcard_img;

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Background, arrow tint and holder are set up only for freshly inflated rows; a recycled
        // row keeps the state list and holder from its first bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contact2,
                    parent, false);
            holder = new ViewHolder(convertView);

            convertView
                    .setBackgroundDrawable(Util.ListItemBackground());
            ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            arrow.setColorFilter(Util.FontColorcode());

            // StateListDrawable picks the first matching entry: pressed and not selected shows the
            // hover gradient, and any other unfocused state shows the list background, so the
            // pressed entry must stay first.
            Drawable d1 = activity.getResources().getDrawable(R.drawable.gradient_bg_hover);
            Drawable d2 = Util.ListItemBackground();
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected}, d1);
            states.addState(new int[]{-android.R.attr.state_focused}, d2);
            convertView.setBackgroundDrawable(states);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        title_txt = holder.gettitle();
        title_txt.setText(title.get(position).toString());
        title_txt.setTextColor(Util.ListFontColorcode());
        title_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(Util.List_font_size()));
        title_txt.setTypeface(Util.font(activity,
                Constant.LIST_FONT_TYPE));

        // Fading edge length grows with screen width: 8 up to 480, 15 up to 800, 20 above. Only
        // the two wider branches enable the vertical edge here, so width 480 gets length 8 without
        // enabling it.
        if (Constant.WIDTH <= 480) {
            title_txt.setFadingEdgeLength(8);
        } else if (Constant.WIDTH > 480 && Constant.WIDTH <= 800) {
            title_txt.setVerticalFadingEdgeEnabled(true);
            title_txt.setFadingEdgeLength(15);
        } else if (Constant.WIDTH > 800) {
            title_txt.setVerticalFadingEdgeEnabled(true);
            title_txt.setFadingEdgeLength(20);
        }


        // An empty city string hides the second text line with GONE, and a non-empty one shows it
        // again, which matters when a recycled row had hidden it.
        if (!city_name.get(position).toString().equals("")) {
            city_name_txt = holder.getcity();
            city_name_txt.setVisibility(View.VISIBLE);
            city_name_txt.setTextColor(Util.ListFontColorcode());
            city_name_txt.setText(city_name.get(position).toString());
        } else {
            holder.getcity().setVisibility(View.GONE);
        }

        // Any exception from decoding or from the icon lists is printed and swallowed, leaving the
        // image views as the previous bind of this row left them.
        try {
            icon_img = holder.getIconImage();
            icon_img.setImageBitmap(Util.ImgBitFromFile(icon.get(position).toString()));

            // With an icon shown, a narrow screen gets length 4 with the vertical edge enabled,
            // overriding the 8 set above; wider screens repeat their earlier values.
            if (is_icon.get(position).booleanValue()) {
                if (Constant.WIDTH <= 480) {
                    title_txt.setVerticalFadingEdgeEnabled(true);
                    title_txt.setFadingEdgeLength(4);
                } else if (Constant.WIDTH > 480 && Constant.WIDTH <= 800) {
                    title_txt.setFadingEdgeLength(15);
                    title_txt.setVerticalFadingEdgeEnabled(true);
                } else if (Constant.WIDTH > 800) {
                    title_txt.setVerticalFadingEdgeEnabled(true);
                    title_txt.setFadingEdgeLength(20);
                }
                icon_img.setVisibility(View.VISIBLE);
            } else {
                icon_img.setVisibility(View.GONE);
            }

            vcard_img = holder.getVcardImage();
            vcard_img.setImageBitmap(Util.ImgBitFromFile(vcard_icon.get(position).toString()));
            if (is_vcard.get(position).booleanValue()) {
                vcard_img.setVisibility(View.VISIBLE);
            } else {
                vcard_img.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each getter looks up its child on first use and keeps it, so findViewById runs at most once
     * per child per inflated row.
     */
    static class ViewHolder {
        protected ImageView icon_image = null;
        protected ImageView vcard_image = null;
        protected TextView title = null;
        protected TextView city_name2 = null;
        protected int mposition;
        private View mRow;

        public ViewHolder(View row) {
            mRow = row;
        }

        public TextView gettitle() {
            if (null == title) {
                title = (TextView) mRow.findViewById(R.id.txt_ttlcontact_row);
            }
            return title;
        }

        public TextView getcity() {
            if (null == city_name2) {
                city_name2 = (TextView) mRow.findViewById(R.id.txt_ttlcontact_row2);
            }
            return city_name2;
        }

        public ImageView getIconImage() {
            if (null == icon_image) {
                icon_image = (ImageView) mRow.findViewById(R.id.iv_thumb_cms);
            }
            return icon_image;
        }

        public ImageView getVcardImage() {
            if (null == vcard_image) {
                vcard_image = (ImageView) mRow.findViewById(R.id.iv_card);
            }
            return vcard_image;
        }
    }
}
