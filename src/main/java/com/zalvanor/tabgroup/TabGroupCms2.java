/*
 * onCreate runs the base setup and then leaves the tab at once through openInMainTab; the history
 * stays empty.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The third CMS module (id 11) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupCms2 extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("11");
	}
	
}
