/*
 * Builds the grid once in onCreate. It reads the category's rows through getImages, which a
 * subclass overrides to read another table, keeps each image name with its decoded thumbnail, and
 * hands both lists to the inner ImageAdapter. A cell tap passes that row's name to showImage,
 * which decodes the full image into a full-screen dialog. This activity owns the thumbnails and
 * recycles them in onDestroy, so the adapter must not draw after that. The header count is set
 * only after the lists are filled.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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

import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * The thumbnail grid of one gallery category inside a tab group, headed "1 of N"; a tap shows the
 * full image until it is tapped again. The activity twin of ImageGalleryFragment; getParent() is
 * the tab group.
 */
public class ImageGallery extends Activity implements View.OnClickListener {

	Button ib_back;
	/**
	 * Filled together, so index i in each is the same image and grid position.
	 */
	ArrayList<String> img_name;
	ArrayList<Bitmap> img_bitmap;

	/**
	 * The extras must hold cat_id and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegallery);
		Bundle b = getIntent().getExtras();
		boolean showback = b.getBoolean("showBack");
		String cat_id = b.getString("cat_id");

		((RelativeLayout) findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
		ib_back = (Button) findViewById(R.id.ib_back_ig);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		ib_back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.txt_ig);
		tv.setTextColor(Util.HeaderFontColorcode());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		((Button) findViewById(R.id.btn_altview)).setVisibility(View.GONE);

		img_name = new ArrayList<String>();
		img_bitmap = new ArrayList<Bitmap>();
		// The database, the toast and the dialogs all use the parent tab group as their context.
		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// Column 3 is the image name, 5 its thumbnail; rows without an image name are skipped.
		Cursor c = getImages(dba, cat_id);
		// On an empty category a short toast shows and is cancelled 500 ms later, the grid stays
		// empty, and the header reads "1 of 0".
		if (c.getCount() > 0) {
			for (int k = 0; k < c.getCount(); k++) {
				if (!"".equals(c.getString(3))) {
					img_name.add(c.getString(3));
					img_bitmap.add(Util.ThumbBitFromFile(c.getString(5)));
				}
				c.moveToNext();
			}
		} else {
			final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
			toast.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					toast.cancel();
				}
			}, 500);
		}
		c.close();
		dba.close();

		((GridView) findViewById(R.id.grid_view)).setAdapter(new ImageAdapter(this));
		// The header always says 1 of the image count; it is not updated when the grid scrolls or
		// an image opens.
		tv.setText("1 of " + img_name.size());
	}

	/**
	 * The category's images; ImageGallery1 reads the second gallery.
	 */
	protected Cursor getImages(DBAdapter dba, String cat_id) {
		return dba.getImageGallery(cat_id, Constant.LANGUAGE_ID);
	}

	/**
	 * Shows the full image over the screen; a tap closes it.
	 */
	void showImage(String name) {
		final Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(getParent());
		try {
			// When decoding runs out of memory, a collection is requested and the dialog opens
			// with an empty image, which still closes on a tap.
			image.setImageBitmap(Util.ImgCompressedFromFile(name));
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}

	public void onClick(View v) {
		// Only a visible back button can be tapped, so when showBack was false this branch never
		// runs.
		if (v == ib_back) {
			((TabGroupActivity) getParent()).onBackPressed();
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return img_name.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// A cell is a third of Constant.WIDTH less 15 high.
				imageView = new ImageView(context);
				// For example, a WIDTH of 480 gives cells (480 - 15) / 3 = 155 pixels high;
				// integer division drops any remainder.
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
						(Constant.WIDTH - 15) / 3));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// A recycled cell keeps its size and scale type and only gets a new bitmap and
				// listener.
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(img_bitmap.get(position));
			// The listener is replaced on every bind, so a recycled cell opens the image for its
			// current position, not its old one.
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showImage(img_name.get(position));
				}
			});
			return imageView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null entries are skipped because the list is filled straight from Util.ThumbBitFromFile.
		for (int i = 0; i < img_bitmap.size(); i++) {
			if (img_bitmap.get(i) != null) {
				img_bitmap.get(i).recycle();
			}
		}
	}
}
