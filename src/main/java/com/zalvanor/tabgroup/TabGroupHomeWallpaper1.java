/*
 * After the base onCreate, the tab forwards itself to the main tab screen and starts no child of
 * its own.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The home wallpaper module (id 2) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupHomeWallpaper1 extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("2");
	}
	
}
