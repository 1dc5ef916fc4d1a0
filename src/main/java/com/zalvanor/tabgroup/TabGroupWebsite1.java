/*
 * The base onCreate runs, then openInMainTab hands the module over; no child is started here.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The second website module (id 14) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupWebsite1 extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("14");
	}
	
}
