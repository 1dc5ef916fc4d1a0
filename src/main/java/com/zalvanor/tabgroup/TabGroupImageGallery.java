/*
 * Starts the image gallery category list as the only initial child, with id
 * "ImageGalleryCategory"; back on this root is passed to the screen's own handler.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.ImageGalleryCategory;

public class TabGroupImageGallery extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		// ImageGalleryCategory is this tab's root screen, so showBack is false.
		b.putBoolean("showBack", false);
		startChildActivity("ImageGalleryCategory", new Intent(this,ImageGalleryCategory.class).putExtras(b));
	}
	
}
