/*
 * Service that, once started or bound, sends a stored push-message count every five seconds. Both
 * onStartCommand and onBind call init, which drops any pending run before scheduling the first one
 * after one second, so repeated starts never stack loops. Each run reads the count from the
 * Push_Msg_Notify preferences, 0 if it is absent, and broadcasts it as text with the action
 * ACTION_WIDGET_UPDATE_FROM_ACTIVITY. onDestroy cancels the loop.
 */
package com.zalvanor.berncity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class BroadcastServiceberncity extends Service {
	private final Handler handler = new Handler();
	Intent intent;
	private static final String TAG = "BernCityBroadcastService";

	public static final String BROADCAST_ACTION = "com.zalvanor.berncity.displayevent";
	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";
	private int PushNotifyValue;

	private int PushNotifyDefaultValue = 0;
	int counter = 0;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("LocalService", "Received bind intent: " + intent);
		init();
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LocalService", "Received start id " + startId + ": " + intent);
		init();
		// START_STICKY asks the system to restart the service after it is killed, and the restart
		// calls onStartCommand and so init again.
		return START_STICKY;
	}

	private void init() {
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
	}

	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			DisplayLoggingInfo();
			// The runnable reposts itself after each run, so it repeats until removeCallbacks
			// cancels it.
			handler.postDelayed(this, 5000); // 5 seconds
		}
	};

	private void DisplayLoggingInfo() {
		Log.d(TAG, "entered into BernCity BroadcastService");
		SharedPreferences settings;
		settings = this.getSharedPreferences(PUSH_PREFS_NAME,
				Context.MODE_APPEND);
			PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
					PushNotifyDefaultValue);
			
			System.out.println("load count value in Receiver: "+PushNotifyValue);
			
		Intent uiIntent2 = new Intent("ACTION_WIDGET_UPDATE_FROM_ACTIVITY");
		uiIntent2.putExtra("INTENT_EXTRA_WIDGET TEXT", String.valueOf(PushNotifyValue));
		// send Intent with corresponding update information and extras
		sendBroadcast(uiIntent2);//To update count
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendUpdatesToUI);
		super.onDestroy();
	}

	/**
	 * Lets a client in the same process reach the service object directly from the binder that
	 * onBind returns.
	 */
	public class LocalBinder extends Binder {
		public BroadcastServiceberncity getService() {
			return BroadcastServiceberncity.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
}
