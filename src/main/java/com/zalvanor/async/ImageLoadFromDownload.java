/*
 * Loads one image file into an ImageView in the background; the view is read from the first
 * parameter and kept for onPostExecute.
 */
package com.zalvanor.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalvanor.utility.Util;

/*
 * Decodes a downloaded image off the UI thread and sets it on a view.
 * execute(ImageView, file name): the name is relative to app_my_sub_dir/images/. A name that
 * gives no image leaves the view as it is.
 */
public class ImageLoadFromDownload extends AsyncTask<Object, Void, Bitmap> {

	ImageView imageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		// The params must be the view, then the file name as a String; any other order throws a
		// ClassCastException.
		imageView = (ImageView) params[0];
		return Util.ImgBitFromFile((String) params[1]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null)
			imageView.setImageBitmap(result);
	}
}
