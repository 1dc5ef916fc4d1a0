/*
 * Does nothing but call openInMainTab from onCreate, after the base class has made its empty
 * history lists.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The CMS module (id 4) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupCms extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("4");
	}
	
}
