/*
 * Only hands module "10" to openInMainTab once the base onCreate has run; no child is ever
 * started.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The second CMS module (id 10) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupCms1 extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("10");
	}
	
}
