/*
 * Builds the home screen. LoadAllData reads the screen's background and the list of home
 * wallpapers from the database, and the inner pager adapter shows those wallpapers as pages, each
 * with a button. LoadAllData fills three parallel lists: img_name holds image file names, GoTo
 * holds the module id each wallpaper links to, and Module_Name holds the name looked up for each
 * id. The adapter reads all three by page position. onCreateView must run LoadAllData before
 * setting the adapter, because the page count is the size of img_name. When no wallpaper
 * qualifies, the wallpaper area lay_data is hidden.
 */
package com.zalvanor.berncity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    RelativeLayout home_main;
    ImageView img_back;
    /**
     * Image file names, one per pager page. LoadAllData fills it and ImageAdapter reads it by
     * position.
     */
    ArrayList<String> img_name;
    int i = 0;
    String back_ground_color = "#2C3E50";
    Drawable d = null;
    View view;
    ViewPager viewPager;
    LayoutInflater linf;
    ProgressDialog pd;
    LinearLayout main_layout;

    /**
     * Holds the bitmap decoded last by ImgDrawableFromFile, so onDestroyView can recycle it.
     */
    private Bitmap myBitmap;


    /**
     * Module id for each wallpaper page. It is appended together with img_name, so the same index
     * refers to the same wallpaper in both lists.
     */
    ArrayList<String> GoTo;
    ArrayList<String> Module_Name;
    /**
     * Module name put into the navigation intent; it is reassigned on every button click.
     */
    String Module_name_navigate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_main2, container, false);
        // Created before LoadAllData runs so that method can add to it; the adapter created below
        // reads the same list.
        img_name = new ArrayList<String>();

        img_back = (ImageView) view.findViewById(R.id.widget37);
        home_main = (RelativeLayout) view.findViewById(R.id.home_main);
        main_layout = (LinearLayout) view.findViewById(R.id.lay_data);
        // Runs synchronously before the pager is built, so img_name is complete when the adapter
        // first reports its count.
        LoadAllData(home_main, img_back, main_layout);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        ImageAdapter adapter = new ImageAdapter(getActivity());
        viewPager.setAdapter(adapter);

        return view;
    }


    /**
     * Loads screen 2's background, trying the image first and then the colour. It then loads the
     * active home wallpapers for the current language, keeping only .jpg or .png entries whose
     * file exists in the app's images directory. Any exception is printed and the method returns
     * with whatever the lists hold at that point.
     */
    public void LoadAllData(RelativeLayout view, ImageView img, LinearLayout main_layout) {
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();

            Cursor c1 = dba.getBackgroundImage("2", Constant.LANGUAGE_ID);
            Cursor c2 = dba.getBackgroundColor("2", Constant.LANGUAGE_ID);

            // If neither cursor has rows, the layout keeps its own image and background.
            if (c1.getCount() > 0) {
                System.out.print(" set background image: " + c1.getString(0));
                img.setImageBitmap(Util.ImgBitFromFile(c1.getString(0)));
            } else if (c2.getCount() > 0) {
                // An empty colour string falls back to the app's background colour resource.
                if (c2.getString(0).equals("") || c2.getString(0).equals(null)) {
                    System.out.print(" background color not found: ");
                    img.setVisibility(View.GONE);
                    view.setBackgroundColor(getResources().getColor(R.color.background));
                } else {
                    System.out.print(" set background color: " + c2.getString(0));
                    img.setVisibility(View.GONE);
                    // The stored value has no leading '#', so "2C3E50" becomes "#2C3E50". A value
                    // that Color.parseColor rejects throws, and the outer catch then skips the
                    // whole wallpaper query.
                    view.setBackgroundColor(Color.parseColor("#" + c2.getString(0)));
                }
            }

            c1.close();
            c2.close();


            // Joins wallpapers to their per-language details, keeping home wallpapers with
            // Status=1 in the current language, ordered by Ord. Column 0 is the Android image path
            // and column 1 the linked module id. LANGUAGE_ID is concatenated into the SQL text.
            Cursor cur = dba.row_query("select tbl_Module_Home_Wallpaper_Details.ImagePathAndroid,LinkToModule from tbl_Home_Wallpaper,tbl_Module_Home_Wallpaper_Details "
                    + "where tbl_Home_Wallpaper.WallpaperID = tbl_Module_Home_Wallpaper_Details.WallpaperID AND tbl_Module_Home_Wallpaper_Details.LanguageID='"
                    + Constant.LANGUAGE_ID + "' and tbl_Home_Wallpaper.isHomeWallpaper=1 and tbl_Home_Wallpaper.Status=1 order by tbl_Home_Wallpaper.Ord");

            GoTo = new ArrayList<String>();
            int i;
            // Counts only the rows actually accepted. It is lower than cur.getCount() when files
            // are missing or have another extension.
            int final_goto_count = 0;
            Module_Name = new ArrayList<String>();

            if (cur.getCount() > 0) {
                for (i = 0; i < cur.getCount(); i++) {

                    // Each row has its own try, so a row that throws (for example on a null
                    // column) is skipped and the loop still reaches moveToNext.
                    try {
                        System.out.println("Image file path: " + cur.getString(0));
                        // Rows with an empty path or with an extension other than .jpg or .png add
                        // nothing; for example "a.gif" is skipped.
                        if (cur.getString(0).toString().equals("") || !(cur.getString(0).toString().endsWith(".jpg") || cur.getString(0).toString().endsWith(".png")))

                        {

                        } else {

                            File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + cur.getString(0));
                            // Only existing regular files are kept. img_name and GoTo are appended
                            // in the same step, so their indices stay aligned.
                            if (imgFile.exists() && imgFile.isFile()) {
                                System.out.println("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + cur.getString(0));
                                img_name.add(cur.getString(0).toString());
                                System.out.println("Link to module id: " + cur.getString(1).toString());
                                GoTo.add(cur.getString(1).toString());
                                final_goto_count++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cur.moveToNext();
                }

                System.out.println("Goto Length: " + final_goto_count);
                // When no image was accepted, the else branch hides the wallpaper area instead of
                // looking up names.
                if (final_goto_count > 0) {
                    // Module_Name gains one entry per GoTo entry, null when getModuleName returns
                    // no row, so its indices match GoTo.
                    for (int j = 0; j < GoTo.size(); j++) {
                        if (!GoTo.get(j).equals(null) || !GoTo.get(j).equals("")) {
                            System.out.println("come in if and check GOTO " + GoTo.get(j).toString());
                            // Only column 0 of the lookup result is used as the module name.
                            Cursor c12 = dba.getModuleName(GoTo.get(j).toString(), Constant.LANGUAGE_ID);

                            try {
                                System.out.println("c12.getcount(): " + c12.getCount());
                                if (c12.getCount() > 0) {
                                    System.out.println("module name: " + c12.getString(0));
                                    Module_Name.add(c12.getString(0).toString());
                                } else {
                                    System.out.println("failed to get data ");
                                    Module_Name.add(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    dba.close();

                } else {
                    dba.close();

                    // On API 15 and older the visibility change goes through runOnUiThread; on
                    // newer versions it is applied directly.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                main_layout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        main_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                // The query returned no rows at all, so the wallpaper area is hidden.
                System.out.println("Setting Visibility");
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            main_layout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    main_layout.setVisibility(View.GONE);
                }
            }

            // Runs on every path that reaches it, including the branches above that already closed
            // the adapter.
            dba.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file from the app's images directory into a BitmapDrawable. Returns null when the
     * file does not exist or cannot be decoded. The bitmap stays in myBitmap and the drawable in
     * d.
     */
    public Drawable ImgDrawableFromFile(Resources res, String file_name) {
        Drawable drawable = null;
        myBitmap = null;
        File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + file_name);

        if (imgFile.exists()) {
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (myBitmap != null) {
                d = new BitmapDrawable(res, myBitmap);
                drawable = d;
            }
        }
        return drawable;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles only the bitmap held by ImgDrawableFromFile. The pager pages get their bitmaps
        // from Util and are not tracked here.
        if (myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Home wallpaper on pause(): ");
    }

    /**
     * Pages through the images in img_name. Each page's button opens the module whose id sits at
     * the same position in GoTo.
     */
    public class ImageAdapter extends PagerAdapter {
        Context context;
        View vw;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Number of accepted wallpapers; 0 when LoadAllData found none or stopped early on an
            // exception.
            return img_name.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches page and key.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            linf = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and added to the pager manually below.
            vw = linf.inflate(R.layout.homewallpaper, null);

            ImageView img = (ImageView) vw.findViewById(R.id.img);
            Button btn = (Button)vw.findViewById(R.id.home_btn);

            img.setImageBitmap(Util.ImgBitFromFile(img_name.get(position)));

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Names not found in Constant.Module_Names are sent as "More", while
                        // ModuleId still carries the real id at this position.
                        if(!Constant.Module_Names.contains(Module_Name.get(position))){
                            Module_name_navigate = "More";
                        }else{
                            Module_name_navigate = Module_Name.get(position);
                        }
                        // Navigation starts only for a non-empty module id with a module name.
                        if(!GoTo.get(position).equals(null) && !GoTo.get(position).equals("") && Module_Name.get(position) != null) {
                            Intent i2 = new Intent(getActivity(), AppMainTabActivity.class);
                            Bundle b = new Bundle();
                            // With NEW_TASK and CLEAR_TOP, an AppMainTabActivity already in the
                            // task is reused and the activities above it are cleared.
                            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            b.putString("ModuleName", Module_name_navigate);
                            b.putString("ModuleId", GoTo.get(position));
                            // Resume_Mode is always "Splash" for navigation started from a home
                            // wallpaper.
                            b.putString("Resume_Mode", "Splash");
                            i2.putExtras(b);
                            getActivity().startActivity(i2);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Add the view to the ViewPager
            ((ViewPager) container).addView(vw, 0);
            // This view is the key later passed to isViewFromObject and destroyItem.
            return vw;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the view from the ViewPager
            ((ViewPager) container).removeView((View) object);
        }
    }

}
