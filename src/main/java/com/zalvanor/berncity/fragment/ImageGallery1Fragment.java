/*
 * Shows the images of one gallery category as a grid of thumbnails and opens a detail screen for
 * the image tapped. onCreate reads the showBack, title and cat_id arguments, and onCreateView
 * fills parallel lists of names and thumbnail bitmaps from the getImageGallery1 rows for that
 * category. The inner adapter reads those same lists to build grid cells. A tap pushes
 * ImageDetailsFragment2 with the position and the name list, and onDestroy recycles the bitmaps.
 */
package com.zalvanor.berncity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

public class ImageGallery1Fragment extends BaseFragment implements View.OnClickListener {

	Button ib_back;
	String back_ground_color = "#101010";
	public static ArrayList<String> GALLERY_IMAGENAME;
	public static int index;
	ArrayList<String> image_name;
	ArrayList<Bitmap> img_bitmap;
	ArrayList<Bitmap> img_bitmap2;
	ArrayList<String> img_name;
	boolean isGrid = true;
	float density = 1.0f;
	String cat_id;
	String title, cat_name;
	boolean showback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set before onCreate, since getArguments() is dereferenced
		// directly. showBack controls both the back button's visibility and which tab stack detail
		// screens are pushed onto.
		showback = getArguments().getBoolean("showBack");
		title = getArguments().getString("title");
		cat_id = getArguments().getString("cat_id");
		System.out.println("show back value in push fragment details: " + showback);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.imagegallery, container, false);
		try {
			RelativeLayout rel_ig = (RelativeLayout) v.findViewById(R.id.rel_ig);
			rel_ig.setBackgroundDrawable(Util.HeaderBackground());
			ib_back = (Button) v.findViewById(R.id.ib_back_ig);
			// INVISIBLE rather than GONE keeps the button's space, so the header text stays in the
			// same place either way.
			if (!showback) {
				ib_back.setVisibility(View.INVISIBLE);

			}
			ib_back.setOnClickListener(this);
			final TextView tv = (TextView) v.findViewById(R.id.txt_ig);
			tv.setTextColor(Util.HeaderFontColorcode());
			// The header size comes back as a string and is parsed here; a non-numeric value
			// throws, and the outer catch then returns the view with the rest of the setup
			// skipped.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(Util.Header_font_size()));
			Button altview = (Button) v.findViewById(R.id.btn_altview);
			// With the button GONE, its click listener set below cannot be reached from the
			// screen.
			altview.setVisibility(View.GONE);

			System.out.println("\n category id::::" + cat_id);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Densities outside these four cases keep the field's initial 1.0f.
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				density = 1.3333334f;
				System.out.println("High Density");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density = 1.0f;
				System.out.println("Medium Density");
				break;
			case DisplayMetrics.DENSITY_LOW:
				density = 0.7625f;
				System.out.println("Low Density");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				density = 1.8f;
				System.out.println("XHigh Density");
				break;
			}

			// All lists are recreated on each view creation, so returning to this screen reloads
			// from the database instead of appending duplicates.
			GALLERY_IMAGENAME = new ArrayList<String>();
			image_name = new ArrayList<String>();
			img_bitmap = new ArrayList<Bitmap>();
			img_bitmap2 = new ArrayList<Bitmap>();
			img_name = new ArrayList<String>();

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// In each row, column 3 holds the image name and column 5 the file the thumbnail is
			// read from.
			Cursor c = dba.getImageGallery1(cat_id, Constant.LANGUAGE_ID);
			if (c.getCount() > 0) {
				// moveToNext runs on every pass, including skipped rows, so pass k reads row k.
				// For example, four rows with row 2 empty give three grid positions, 0, 1 and 2,
				// mapped to rows 0, 1 and 3.
				for (int k = 0; k < c.getCount(); k++) {
					// rows without an image name are skipped
					if (!"".equals(c.getString(3))) {
						// The same name goes into image_name, which sets the grid count, and into
						// img_name, which is handed to the detail screen. The bitmap is added at
						// the same index, so position i means the same image in all three lists.
						image_name.add(c.getString(3));
						img_bitmap.add(Util.ThumbBitFromFile(c.getString(5)));
						img_name.add(c.getString(3));
					}
					c.moveToNext();
				}
			} else {
				// The toast is cancelled after 500 ms, which is shorter than LENGTH_SHORT.
				final Toast toast = Toast.makeText(getActivity(), "No Data Found",
						Toast.LENGTH_SHORT);
				toast.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}
			// The adapter works from the lists only, so the database can be closed before the grid
			// is attached.
			dba.close();
			GridView gridview = (GridView) v.findViewById(R.id.grid_view);
			gridview.setAdapter(new

					ImageAdapter1(getActivity()));
			// This second adapter is used only to read the count, taken from the same image_name
			// list. Three images show "1 of 3", and no images show "1 of 0".
			ImageAdapter1 imgAdap = new

					ImageAdapter1(getActivity());
			tv.setText("1 of " + imgAdap.getCount());

			altview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						ImageDetailsFragment2 f2 = new ImageDetailsFragment2();
						GALLERY_IMAGENAME = img_name;
						index = 0;
						Bundle b = new Bundle();
						b.putInt("index", 0);
						b.putString("title", title);
						b.putStringArrayList("imagename", img_name);
						if (showback) {
							f2.setArguments(b);
							mActivity.pushFragments("tab_more_identifier", f2, true, true);
						} else {
							f2.setArguments(b);
							mActivity.pushFragments("tab_imagegallery1_identifier", f2, true, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Only the back button is handled here; grid taps have their own listeners.
	 */
	public void onClick(View v) {

		if (v == ib_back) {
			mActivity.popFragments();
		}
	}

	/**
	 * Both getItem and getItemId return the position itself, because the lists are indexed by
	 * position.
	 */
	public class ImageAdapter1 extends BaseAdapter {

		private Context context;

		public ImageAdapter1(Context c) {
			context = c;
		}

		public int getCount() {
			return image_name.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;

			if (convertView == null) {
				// Cell height is a third of Constant.WIDTH minus 15. For example, a width of 720
				// gives 705 / 3 = 235 px.
				int w = Constant.WIDTH - 15;
				imageView = new ImageView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, w / 3);
				imageView.setLayoutParams(lp);

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// A recycled cell gets its bitmap and click listener replaced below, so it never
				// keeps the earlier position's image.
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(img_bitmap.get(position));
			// The listener captures this cell's position. It also writes the static index, so
			// other code reading index sees the last tapped image.
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						ImageDetailsFragment2 f2 = new ImageDetailsFragment2();
						index = position;
						Bundle b = new Bundle();
						b.putInt("index", position);
						b.putString("title", title);
						b.putStringArrayList("imagename", img_name);
						if (showback) {
							f2.setArguments(b);
							mActivity.pushFragments("tab_more_identifier", f2, true, true);
						} else {
							f2.setArguments(b);
							mActivity.pushFragments("tab_imagegallery1_identifier", f2, true, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return imageView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling happens after super.onDestroy, once the grid is no longer drawn; null entries
		// are skipped.
		for (int i = 0; i < img_bitmap.size(); i++) {
			if (img_bitmap.get(i) != null) {
				img_bitmap.get(i).recycle();
			}
		}
		for (int i = 0; i < img_bitmap2.size(); i++) {
			if (img_bitmap2.get(i) != null) {
				img_bitmap2.get(i).recycle();
			}
		}
		System.out.println("Images recycled");
	}

	@Override
	public void onStop() {
		super.onStop();
		// The grid still shows the bitmaps when the screen starts again, so they are released
		// only in onDestroy.
	}
}
