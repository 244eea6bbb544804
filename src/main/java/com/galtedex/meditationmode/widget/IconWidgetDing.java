/*
 * Widget provider whose every update puts one layout on all the widget ids passed in. In that
 * layout, a click on the icon opens the IconLauncherDing activity.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import b.t.x;

import core.util.AppContext;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.IconLauncherDing;

public class IconWidgetDing extends AppWidgetProvider
{

    
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }
    
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] array) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppContext.context, IconLauncherDing.class.getName()));
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which an activity start needs when it comes
        // from outside any activity.
        intent.setFlags(268435456);
        final PendingIntent pendingIntent = x.a0(0, intent);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_icon_layout);
        remoteViews.setOnClickPendingIntent(R.id.icon, pendingIntent);
        // One RemoteViews serves every id in the array.
        appWidgetManager.updateAppWidget(array, remoteViews);
    }

}
