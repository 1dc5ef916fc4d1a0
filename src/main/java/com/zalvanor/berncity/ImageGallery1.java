/*
 * Reuses all of ImageGallery's grid, dialog and cleanup, and changes only the query that supplies
 * the category's rows.
 */
package com.zalvanor.berncity;

import android.database.Cursor;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

/**
 * The thumbnail grid of one category of the second gallery (module 12) inside a tab group. The
 * activity twin of ImageGallery1Fragment.
 */
public class ImageGallery1 extends ImageGallery {

	@Override
	protected Cursor getImages(DBAdapter dba, String cat_id) {
		return dba.getImageGallery1(cat_id, Constant.LANGUAGE_ID);
	}
}
