/*
 * Calls openInMainTab right after the base onCreate, so the tab shows no child of its own.
 */
package com.zalvanor.tabgroup;

import android.os.Bundle;

/**
 * The social media module (id 9) has no screen of this older kind; it opens in AppMainTabActivity.
 */
public class TabGroupSocialMedia extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openInMainTab("9");
	}
	
}
