package com.zalvanor.berncity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class SampleWidgetProvider_berncity extends AppWidgetProvider {

	public static final String ACTION_WIDGET_CONFIGURE = "Configuewidget";

	int notify_count = 0;

	private int PushNotifyValue;

	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";

	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";
	private int PushNotifyDefaultValue = 0;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.icon_notify3);
		// each broadcast gets a new provider, so the count is read from the stored value
		notify_count = context.getSharedPreferences(PUSH_PREFS_NAME,
				Context.MODE_APPEND).getInt(PUSH_PREF_VALUE, PushNotifyDefaultValue);

			if (notify_count == 0) {
				remoteViews.setViewVisibility(R.id.txt_count, View.INVISIBLE);

			}
			else {
				remoteViews.setViewVisibility(R.id.txt_count, View.VISIBLE);
				remoteViews.setTextViewText(R.id.txt_count,
						String.valueOf(notify_count));
			}
		
		Intent defineIntent2 = new Intent(context, Splash_main.class);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
					0, defineIntent2, 0);

			remoteViews.setOnClickPendingIntent(R.id.main_widget,
					pendingIntent2);
		} else {
			defineIntent2.setAction(ACTION_WIDGET_CONFIGURE);
			PendingIntent cnfigIntent = PendingIntent.getActivity(context, 0,
					defineIntent2, 0);
		
			remoteViews.setOnClickPendingIntent(R.id.icon_count, cnfigIntent);
		}

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("AppstartWidget", "onReceive called on BernCity ");
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.icon_notify3);
		if (intent.getAction().equals(
				"ACTION_WIDGET_UPDATE_FROM_ACTIVITY")) {

			SharedPreferences settings = context.getSharedPreferences(
					PUSH_PREFS_NAME, Context.MODE_APPEND);
			PushNotifyValue = settings.getInt(PUSH_PREF_VALUE,
					PushNotifyDefaultValue);
			notify_count = PushNotifyValue;
			if (notify_count == 0) {

				remoteViews.setViewVisibility(R.id.txt_count, View.INVISIBLE);

			} else {
				remoteViews.setViewVisibility(R.id.txt_count, View.VISIBLE);
				remoteViews.setTextViewText(R.id.txt_count,
						String.valueOf(notify_count));
			}

		}
		
		else if (intent.getAction().equals("ACTION_WIDGET_UPDATE_FROM_WIDGET")) {
			String widgetText = intent.getExtras().getString(
					"INTENT_EXTRA_WIDGET TEXT");
			remoteViews.setTextViewText(R.id.txt_count, widgetText);
		}

		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context,
				SampleWidgetProvider_berncity.class);
		onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
		// what this broadcast set goes on top of the view set onUpdate pushed
		mgr.partiallyUpdateAppWidget(mgr.getAppWidgetIds(cn), remoteViews);
		super.onReceive(context, intent);
	}
}
