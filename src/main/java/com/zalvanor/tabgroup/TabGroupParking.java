/*
 * Starts Parking as the parking tab's child screen, with showBack set to false in the extras it
 * receives.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;

import com.zalvanor.berncity.Parking;

public class TabGroupParking extends TabGroupActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle b = new Bundle();
		b.putBoolean("showBack", false);
		startChildActivity("Parking", new Intent(this,Parking.class).putExtras(b));
			
	}
	
}
