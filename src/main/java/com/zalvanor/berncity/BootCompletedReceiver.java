/*
 * Starts BroadcastServiceberncity each time a broadcast arrives, without checking the intent's
 * action.
 */
package com.zalvanor.berncity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent myintent=new Intent(context,BroadcastServiceberncity.class );
    	context.startService(myintent);
    }
}
