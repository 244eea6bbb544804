/*
 * Home-screen widget that lists the habits in a grid, or shows a prompt when there are none.
 * Updates are debounced through a main-thread Handler: onUpdate posts a refresh one second out,
 * and the refresh rebuilds the views with buildViews for every instance of this provider and tells
 * the grid to reload. buildViews reads the theme choice from preferences and the habit list from
 * HabitManager.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import app.ding.alarm.DingSettings;
import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;
import android.content.SharedPreferences;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitBi;
import com.galtedex.meditationmode.act.HabitFitBi;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.service.GridWwSer;

import java.util.List;

public class HabitWw extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Dropping any pending refresh before posting a new one folds a burst of updates into one
        // rebuild, one second after the last.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    public static RemoteViews buildViews(){
        RemoteViews remoteViews = new RemoteViews("com.galtedex.meditationmode", R.layout.appwidget_habit);
        SharedPreferences preferences = AppContext.getPreferences();
        float alpha = preferences.getFloat("habit_widget_alpha", 0.3f);
        boolean darkTheme = preferences.getBoolean("habit_widget_dark", false);
        // Dark theme picks one background drawable; the no-background setting below overrides
        // either choice with a color resource.
        remoteViews.setInt(R.id.root, "setBackgroundResource", darkTheme ? R.drawable.widget_hb_shh : R.drawable.widget_hb_shb);
        DingSettings widgetSetting = DingSettings.getInstance();
        if (widgetSetting.isWidgetNoBg()) {
            remoteViews.setInt(R.id.root, "setBackgroundResource", R.color.bg_touming);
        }
        List<Habit> habits = HabitManager.getInstance().habits;
        // Null and empty lists both show the text view, and tapping it or any grid item opens
        // HabitBi.
        if (habits == null || habits.isEmpty()) {
            Intent intent = new Intent(AppContext.context, HabitBi.class);
            PendingIntent pi = PendingIntent.getActivity(AppContext.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.grid_view, pi);
            remoteViews.setOnClickPendingIntent(R.id.no_data_tv, pi);
            remoteViews.setViewVisibility(R.id.no_data_tv, View.VISIBLE);
            remoteViews.setTextColor(R.id.no_data_tv, darkTheme ? Color.WHITE : Color.BLACK);
        } else {
            remoteViews.setViewVisibility(R.id.no_data_tv, View.GONE);
            // Grid contents come from the GridWwSer remote views service; item taps fill in the
            // template intent that opens HabitFitBi.
            remoteViews.setRemoteAdapter(R.id.grid_view, new Intent(AppContext.context, GridWwSer.class));
            Intent intent = new Intent(AppContext.context, HabitFitBi.class);
            remoteViews.setPendingIntentTemplate(R.id.grid_view, PendingIntent.getActivity(AppContext.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        }
        return remoteViews;
    }

    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppWidgetManager instance = AppWidgetManager.getInstance(AppContext.context);
            ComponentName thisWidget = new ComponentName(AppContext.context,
                    HabitWw.class);
            // Updating by ComponentName covers every placed instance; the ids are needed only to
            // signal the grid's data change.
            int[] appWidgetIds = instance.getAppWidgetIds(thisWidget);
            instance.updateAppWidget(thisWidget, buildViews());
            instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.grid_view);
        }
    };
}
