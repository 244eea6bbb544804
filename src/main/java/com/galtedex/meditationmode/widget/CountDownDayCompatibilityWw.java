/*
 * Home-screen widget provider that refreshes its widgets through one main-looper Handler. onUpdate
 * queues message 1, and each handled message runs RefreshTask.INSTANCE on DeviceUtils.executor and
 * queues the next message, so refreshes keep repeating once the first update arrives. onDeleted
 * clears the stored cdd settings.
 */
package com.galtedex.meditationmode.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.DeviceUtils;

public class CountDownDayCompatibilityWw extends AppWidgetProvider
{
    public static final int defaultIndex;
    public static Handler refreshHandler;

    static {
        defaultIndex = 0;
    }
    
    public CountDownDayCompatibilityWw() {
        // The Handler is static and built only while still null, so every later instance reuses
        // the first one and its single refresh chain.
        if (refreshHandler == null) this.refreshHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                DeviceUtils.executor.execute(RefreshTask.INSTANCE);
                // Dropping any pending message 1 before re-queueing keeps just one refresh
                // waiting; 600000 ms puts the next run ten minutes out.
                CountDownDayCompatibilityWw.this.refreshHandler.removeMessages(1);
                CountDownDayCompatibilityWw.this.refreshHandler.sendEmptyMessageDelayed(1, 600000L);
            }
        };
    }


    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removes the three 11111 settings once for each deleted widget id.
        for (int length = appWidgetIds.length, i = 0; i < length; ++i) {
            DeviceUtils.removeConfig("cddLabel:11111");
            DeviceUtils.removeConfig("cddIndex:11111");
            DeviceUtils.removeConfig("cddDate:11111");
        }
    }
    
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }
    
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Removing and then re-queueing at 500 ms collapses a burst of onUpdate calls into one
        // refresh, which then restarts the ten-minute cycle.
        this.refreshHandler.removeMessages(1);
        this.refreshHandler.sendEmptyMessageDelayed(1, 500L);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
