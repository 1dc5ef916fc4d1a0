/*
 * Sets up the balance tab: after a short toast on the parent activity, it starts Balance as the
 * child screen with showBack set to false in its extras.
 */
package com.zalvanor.tabgroup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvanor.berncity.Balance;

public class TabGroupBalance extends TabGroupActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Toast.makeText(TabGroupBalance.this.getParent(), "tab Balanace", Toast.LENGTH_SHORT).show();
		Bundle b = new Bundle();
		b.putBoolean("showBack", false);
		startChildActivity("Balance", new Intent(this,Balance.class).putExtras(b));
	}
	
}
