/*
 * Gives each icon widget a tap target that launches MainActivity in a new task. onReceive only
 * defers to the base class, which routes update broadcasts to onUpdate.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import common.app.AppContext;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.activty.MainActivity;

public class IconWidget extends AppWidgetProvider {


	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(AppContext.context, MainActivity.class.getName()));
		// The launch comes from the home screen rather than from an activity, so the new-task flag
		// is needed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pIntent;
		// With request code 0 and no flags, later updates get back any existing matching
		// PendingIntent.
		pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_icon);
		remoteView.setOnClickPendingIntent(R.id.icon, pIntent);
		// Every id passed in receives the same views.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteView);

	}
}
