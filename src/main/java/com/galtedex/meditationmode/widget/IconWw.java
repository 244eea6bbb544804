/*
 * Home-screen widget with one button that opens IconLauncher; each update builds the same views
 * and applies them to all widget ids at once.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.prefs.AppContext;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.IconLauncher;

public class IconWw extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppContext.context, IconLauncher.class.getName()));
        // The new-task flag is needed because the activity is started from outside any activity
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weiget_icon);
        remoteViews.setOnClickPendingIntent(R.id.button, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only delegates, so the base class still routes update broadcasts to onUpdate.
        super.onReceive(context, intent);
    }

}
