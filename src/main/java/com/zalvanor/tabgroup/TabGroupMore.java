/*
 * Starts More as the more tab's child screen with no extras, so no showBack flag is set, unlike
 * the balance, contact and parking tabs.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.More;

public class TabGroupMore extends TabGroupActivity
{

	String ModuleId;
	private static final String PREFS_NAME = "Link_Module";
	private static final String PREF_VALUE = "Link_Module_Value";
	private int MValue;
	private int MDefaultValue = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		startChildActivity("More", new Intent(this,More.class));
	}
}
