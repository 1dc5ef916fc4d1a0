/*
 * Leaves the tab immediately through openInMainTab once the base onCreate has built the empty
 * history.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The website module (id 8) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupWebsite extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("8");
	}
	
}
