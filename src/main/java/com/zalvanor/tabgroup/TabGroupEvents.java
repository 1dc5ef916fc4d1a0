/*
 * Starts the events category list as the first child under the id "EventsCategory"; while it is
 * the only entry, back is handled by the screen itself.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.EventsCategory;

public class TabGroupEvents extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		// EventsCategory is this tab's root screen, so showBack is false.
		b.putBoolean("showBack", false);
		startChildActivity("EventsCategory", new Intent(this,EventsCategory.class).putExtras(b));
	}
	
}
