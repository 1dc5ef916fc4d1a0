/*
 * Lists the first-level image gallery categories for the current language and opens a category's
 * image list when it is tapped. onCreateView styles the header and takes the screen title from the
 * database. It then fills three parallel lists (names, ids and icon paths) from the category
 * cursor and hands them to ListAdapterImageGallery. The showBack argument decides whether the back
 * button is visible and which tab stack receives the pushed ImageGallery1Fragment.
 */
package com.zalvanor.berncity.fragment;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterImageGallery;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ImageGallery1CategoryFragment extends BaseFragment implements View.OnClickListener{
    ListView list;
    ListAdapterImageGallery adapter;
    ArrayList<Object> cat_name, cat_id, icon_path;
    Button ib_back;
    ImageView img;
    /**
     * Read from the showBack argument, false when absent. It also picks the tab identifier used
     * for pushFragments.
     */
    boolean showback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so this fragment has to be created with arguments.
        showback=getArguments().getBoolean("showBack");
        System.out.println("show back value in push fragment details: "+ showback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagegallerycategory1, container, false);

        img = (ImageView) view.findViewById(R.id.popup_h);
        img.setVisibility(View.INVISIBLE);

        ib_back = (Button)view.findViewById(R.id.ib_back_music);

        LinearLayout rel_image_gallery = (LinearLayout)view.findViewById(R.id.rel_music);
        rel_image_gallery.setBackgroundDrawable(Util.HeaderBackground());

        // This lookup is replaced below by list_igc1; only that second list receives the adapter
        // and the listeners.
        list = (ListView) view.findViewById(R.id.list_website);
        ib_back.setOnClickListener(this);

        if(!showback)
            ib_back.setVisibility(View.INVISIBLE);

        LinearLayout imgcat1_layout = (LinearLayout)view.findViewById(R.id.image_cat1_layout);
        imgcat1_layout.setBackgroundColor(Util.List_back_Colorcode());

        list = (ListView) view.findViewById(R.id.list_igc1);

        cat_name = new ArrayList<>();
        cat_id = new ArrayList<>();
        icon_path = new ArrayList<>();

        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();

            // Screen id "12" selects the header title. With no row, the layout's own text and
            // style stay.
            Cursor c1 = dba.getScreenName("12", Constant.LANGUAGE_ID);
            TextView text = (TextView)view.findViewById(R.id.txt_music);
            if (c1.getCount() > 0) {
                text.setText(c1.getString(0));
                text.setTextColor(Util.HeaderFontColorcode());
                text.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
            }

            try {
                // Column 0 is the category id, 1 the name and 2 the icon path. The three lists are
                // appended together, so one index refers to one category.
                Cursor cur = dba.getImageGalleryCategory1(Constant.LANGUAGE_ID);

                if (cur.getCount() > 0) {
                    for (int j = 0; j < cur.getCount(); j++) {
                        cat_name.add(cur.getString(1));
                        cat_id.add(cur.getString(0));
                        icon_path.add(cur.getString(2));
                        cur.moveToNext();
                    }
                }else
                {
                    final Toast toast = Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT);
                    toast.show();
                    // The Handler cancels the toast after 500 ms, so "No Data Found" shows for
                    // about half a second instead of the full LENGTH_SHORT.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Still runs when loading the categories threw, because that inner catch swallows the
            // exception.
            dba.close();

            // With no categories the adapter gets empty lists and the list shows no rows.
            adapter = new ListAdapterImageGallery(getActivity(), cat_name, cat_id, icon_path);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    ImageGallery1Fragment f2 = new ImageGallery1Fragment();
                    Bundle b = new Bundle();
                    b.putString("cat_id", cat_id.get(position).toString());
                    b.putString("title", cat_name.get(position).toString());
                    // The pushed fragment always gets showBack true, whatever this fragment's own
                    // value is.
                    b.putBoolean("showBack", true);

                    // With a visible back button the fragment goes on the "tab_more_identifier"
                    // stack; otherwise it goes on "tab_imagegallery1_identifier".
                    if(showback){
                        f2.setArguments(b);
                        mActivity.pushFragments("tab_more_identifier", f2, true, true);
                    } else {
                        f2.setArguments(b);
                        mActivity.pushFragments("tab_imagegallery1_identifier", f2, true, true);
                    }
                }
            });
            list.setDivider(new ColorDrawable(Util.SepColorcode()));
            // One-pixel dividers in the colour from Util.SepColorcode.
            list.setDividerHeight(1);
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // ib_back is the only view registered with this listener; it pops this fragment.
        if(v==ib_back){
            mActivity.popFragments();
        }
    }
}
