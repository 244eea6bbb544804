/*
 * Home-screen widget provider for habits that rebuilds all of its widgets together. onUpdate
 * queues message 1 on a main-looper Handler one second out. The handler asks buildRemoteViews for
 * a fresh layout, applies it to every widget of this provider and tells their grid to reload its
 * data. buildRemoteViews picks the background from the saved dark setting and DingSettings. It
 * then either wires the grid to GridWwSer with an item click template or, when there are no
 * habits, shows the add prompt instead.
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
import android.widget.RemoteViews;

import b.t.x;

import core.app.main.data.HabitHolder;
import core.mode.focus.settings.DingSettings;
import core.util.AppContext;
import core.util.AppPreferences;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitDing;
import com.galtedex.meditationmode.act.HabitFitDing;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.service.GridWwSer;

import java.util.List;

public class HabitWidgetDing extends AppWidgetProvider
{
    public Handler refreshHandler;
    
    public HabitWidgetDing() {
        this.refreshHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                try {
                    final AppWidgetManager instance = AppWidgetManager.getInstance(AppContext.context);
                    final ComponentName component = new ComponentName(AppContext.context, HabitWidgetDing.class);
                    final int[] appWidgetIds = instance.getAppWidgetIds(component);
                    // Updating by ComponentName pushes one RemoteViews to every placed widget of
                    // this provider; the data-changed call makes the grid's remote adapter fetch
                    // its items again.
                    instance.updateAppWidget(component, buildRemoteViews());
                    instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.grid);
                    android.os.Process.myPid();
                    android.os.Process.myTid();
                    android.os.Process.myUid();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }
    
    public static RemoteViews buildRemoteViews() {
        final RemoteViews remoteViews = new RemoteViews("com.galtedex.meditationmode", R.layout.widget_habit_layout);
        final float float1 = ((AppPreferences)AppContext.getPreferences()).getFloat("habit_widget_alpha", 0.3f);
        final boolean boolean1 = ((AppPreferences)AppContext.getPreferences()).getBoolean("habit_widget_dark", false);
        int n;
        if (boolean1) {
            n = R.drawable.selector_habit_widget_bg2;
        }
        else {
            n = R.drawable.selector_habit_widget_bg1;
        }
        // The dark flag picks between two background selectors; when DingSettings is enabled, that
        // choice is replaced by a fixed resource id.
        remoteViews.setInt(R.id.habit_wrapper, "setBackgroundResource", n);
        if (DingSettings.getInstance().isEnabled()) {
            remoteViews.setInt(R.id.habit_wrapper, "setBackgroundResource", 2131034281);
        }
        final List<Habit> habits = HabitHolder.getInstance().habits;
        // A null or empty habit list takes the else branch.
        if (habits != null && !habits.isEmpty()) {
            // 8 is View.GONE, so the add prompt hides while the grid shows habits; clicks on grid
            // items fill the template that targets HabitFitDing.
            remoteViews.setViewVisibility(R.id.tvAdd, 8);
            remoteViews.setRemoteAdapter(R.id.grid, new Intent(AppContext.context, GridWwSer.class));
            final PendingIntent pendingIntent = x.a0(0, new Intent(AppContext.context, HabitFitDing.class));
            remoteViews.setPendingIntentTemplate(R.id.grid, pendingIntent);
        }
        else {
            // With no habits, both the grid template and the add prompt lead to HabitDing. 0 makes
            // the prompt View.VISIBLE, and its text color follows the dark flag.
            final PendingIntent pendingIntent = x.a0(0, new Intent(AppContext.context, HabitDing.class));
            remoteViews.setPendingIntentTemplate(R.id.grid, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.tvAdd, pendingIntent);
            remoteViews.setViewVisibility(R.id.tvAdd, 0);
            int textColor;
            if (boolean1) {
                textColor = Color.WHITE;
            }
            else { textColor = Color.BLACK; }
            remoteViews.setTextColor(R.id.tvAdd, textColor);
        }
        return remoteViews;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }
    
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] array) {
        super.onUpdate(context, appWidgetManager, array);
        // Clearing message 1 first means repeated updates within one second collapse into a single
        // rebuild.
        this.refreshHandler.removeMessages(1);
        this.refreshHandler.sendEmptyMessageDelayed(1, 1000L);
    }
}
