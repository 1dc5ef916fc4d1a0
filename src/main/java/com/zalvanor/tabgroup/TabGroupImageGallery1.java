/*
 * Starts ImageGalleryCategory1 as the tab's first child under the id of the same name; back on it
 * is passed to the screen's own handler.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.ImageGalleryCategory1;

public class TabGroupImageGallery1 extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		// ImageGalleryCategory1 is this tab's root screen, so showBack is false.
		b.putBoolean("showBack", false);
		startChildActivity("ImageGalleryCategory1", new Intent(this,ImageGalleryCategory1.class).putExtras(b));
	}
	
}
