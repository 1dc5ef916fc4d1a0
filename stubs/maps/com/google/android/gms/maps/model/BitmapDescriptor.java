/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. An image for a marker or ground overlay: a drawable resource or a bitmap.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/**
	 * The image as a new drawable, for the stand-in's map view to draw.
	 */
	public Drawable toDrawable(Resources res) {
		if (bitmap != null) {
			return new BitmapDrawable(res, bitmap);
		}
		return res.getDrawable(resourceId);
	}
}
