/*
 * Base onCreate first, then openInMainTab with the module id; the history lists stay empty.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The music module (id 13) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupMusic extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("13");
	}
	
}
