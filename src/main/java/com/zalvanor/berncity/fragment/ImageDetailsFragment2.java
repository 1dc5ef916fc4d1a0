/*
 * Shows a full-screen, swipeable viewer for image files passed in the fragment arguments, with a
 * header counter such as "3 of 5". onCreate reads the title, the imagename list and the start
 * index, and loads the slide animations. onCreateView hides the app tabs, styles the header and
 * wires the pager. Both header buttons restore the tabs and pop this fragment. Tapping any image
 * slides the header up or down, switching on the shared is_pressed flag.
 */
package com.zalvanor.berncity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ImageDetailsFragment2 extends BaseFragment{

    ArrayList<String> img_name;

    int index = 0;
    ImageAdapter adapter;
    Bitmap[] container2=null;
    LayoutInflater linf;
    RelativeLayout headr_main;
    RelativeLayout layout;
    Button ib_back,btn_v;
    String title;
    TextView tv;
    Animation animUp,animDown;
    /**
     * True while the header is shown; each image tap flips it.
     */
    boolean is_pressed = true;
    View view;
    private Bitmap myBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_name = new ArrayList<String>();
        title=getArguments().getString("title");
        // Replaces the empty list created above. The arguments must contain this list, or the size
        // print below throws.
        img_name = getArguments().getStringArrayList("imagename");
        // Zero-based start page; it is 0 when the argument is absent.
        index = getArguments().getInt("index");
        System.out.println("image details: "+img_name.size());
        animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        animDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gallery_image_details, container, false);
        // The tabs stay hidden until one of the back buttons calls showTabs.
        AppMainTabActivity.hideTabs();

        try{
            headr_main = (RelativeLayout)view.findViewById(R.id.rel_ig);
            headr_main.setBackgroundDrawable(Util.HeaderBackground());

            ib_back = (Button)view.findViewById(R.id.ib_back_ig);
            tv = (TextView)view.findViewById(R.id.txt_ig);
            tv.setText(title);
            btn_v = (Button)view.findViewById(R.id.btn_altview);
            btn_v.setTextColor(Util.HeaderFontColorcode());
            // The header font size comes from Util as a string and is parsed as a float in dip. A
            // non-numeric value throws, and the catch then skips the rest of the setup.
            btn_v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));

            tv.setTextColor(Util.HeaderFontColorcode());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            adapter = new ImageAdapter(getActivity());
            viewPager.setAdapter(adapter);

            int uiOptions;
            View decorView = getActivity().getWindow().getDecorView();
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // Low-profile mode dims the system bars while the viewer is shown.
            decorView.setSystemUiVisibility(uiOptions);

            // The counter is 1-based: index 2 with 5 images shows "3 of 5". Both branches
            // overwrite the title set above.
            if (index != 0) {
                viewPager.setCurrentItem(index);
                tv.setText((index + 1) + " of " + adapter.getCount());
            }
            else {
                tv.setText("1" + " of " + adapter.getCount());
            }

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the counter in step with swipes, using the same 1-based rule.
                    tv.setText((position + 1) + " of " + adapter.getCount());
                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }
            });

            // Same view as btn_v. Both it and ib_back show the tabs again and pop this fragment.
            Button btn = (Button)view.findViewById(R.id.btn_altview);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppMainTabActivity.showTabs();
                    mActivity.popFragments();
                }
            });

            ib_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppMainTabActivity.showTabs();
                    mActivity.popFragments();
                }
            });

        }catch(Exception ed){
            ed.printStackTrace();
        }

        return view;
    }

    public class ImageAdapter extends PagerAdapter {
        Context context;
        View vw;
        ImageView imageView;
        int pos;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return img_name.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            linf = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            vw = linf.inflate(R.layout.image, null);
            ImageView img = (ImageView) vw.findViewById(R.id.img);
            // Each page decodes its file when the pager instantiates it, not ahead of time.
            img.setImageBitmap(setImageInViewPager(position));

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The first tap slides the header up; the next tap makes it visible again and
                    // slides it down.
                    if(is_pressed){
                        headr_main.startAnimation(animUp);
                        is_pressed = false;
                    } else{
                        headr_main.setVisibility(View.VISIBLE);
                        headr_main.startAnimation(animDown);
                        is_pressed = true;
                    }
                }
            });


            ((ViewPager) container).addView(vw, 0);
            return vw;

        }

        /**
         * Returns whatever myBitmap holds after the calls to Util.ImgCompressedFromFile for this
         * position. After a caught OutOfMemoryError that can be the bitmap from an earlier call.
         * Every page writes the same field, so it ends up holding the most recently decoded
         * bitmap.
         */
        public Bitmap setImageInViewPager(int position){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                myBitmap = Util.ImgCompressedFromFile(img_name.get(position));
                if ((options.outWidth > 3000 || options.outHeight > 2000)) {

                    options.inSampleSize = 4;
                } else if (options.outWidth > 2000 || options.outHeight > 1500) {

                    options.inSampleSize = 3;
                } else if (options.outWidth > 1000 || options.outHeight > 1000) {

                    options.inSampleSize = 2;

                }
                options.inJustDecodeBounds = false;
                myBitmap = Util.ImgCompressedFromFile(img_name.get(position));

                if (myBitmap != null) {
                    try {
                        if (imageView != null) {
                            return myBitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Asks for a garbage collection after the OutOfMemoryError, then falls through to
                // return myBitmap.
                System.gc();
            }

            return myBitmap;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only the bitmap currently in myBitmap, the one decoded most recently by the
        // adapter.
        if (myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
    }
}
