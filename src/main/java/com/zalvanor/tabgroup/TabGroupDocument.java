/*
 * Starts the document category list as the tab's first child under the id "DocumentCategory"; back
 * on it goes to that screen's own handler, since it is the only entry.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.DocumentCategory;

public class TabGroupDocument extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		// DocumentCategory is this tab's root screen, so showBack is false.
		b.putBoolean("showBack", false);
		startChildActivity("DocumentCategory", new Intent(this,DocumentCategory.class).putExtras(b));
	}
	
}
