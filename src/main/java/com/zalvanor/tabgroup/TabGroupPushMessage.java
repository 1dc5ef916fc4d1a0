/*
 * Starts the push message list as the tab's first child under the id "PushMessage"; while it is
 * the only entry, back goes to the screen's own handler.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.PushMessage;

public class TabGroupPushMessage extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		// PushMessage is this tab's root screen, so showBack is false.
		b.putBoolean("showBack", false);
		startChildActivity("PushMessage", new Intent(this,PushMessage.class).putExtras(b));
	}
	
}
