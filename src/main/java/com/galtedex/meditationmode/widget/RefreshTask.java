package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.CountDownDayWidgetDing;

/**
 * Redraws every CountDownDayCompatibilityWw from the one shared setting set, the keys ending in
 * 11111 that CountDownDayWidgetDing edits. Stateless; CountDownDayCompatibilityWw runs the one
 * INSTANCE off the main thread.
 */
public final class RefreshTask implements Runnable {
    public static final RefreshTask INSTANCE = new RefreshTask();

    @Override
    public final void run() {
        AppWidgetManager manager = AppWidgetManager.getInstance(AppContext.context);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(AppContext.context, CountDownDayCompatibilityWw.class));
        String label = DeviceUtils.getConfigStringWithDefault("cddLabel:11111", "标题");
        int indexFace = DeviceUtils.getConfigInt("cddIndex:11111", 0);
        long time = DeviceUtils.getConfigLong("cddDate:11111", 0L);
        // The same four faces as CountDownDayWw, picked by the stored page index.
        int[] faces = new int[]{R.layout.countday_widget_layout, R.layout.countday_widget_layout2,
                R.layout.countday_widget_layout3, R.layout.countday_widget_layout4};
        for (int appWidgetId : widgetIds) {
            Intent intent = new Intent(AppContext.context, CountDownDayWidgetDing.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews view = new RemoteViews(AppContext.context.getPackageName(), faces[indexFace]);
            view.setTextViewText(R.id.tv_more_matter, label);
            view.setTextViewText(R.id.tv_date, QuickActions.formatDate(time, "yyyy/MM/dd"));
            // Whole days left, truncated toward zero, as CountDownDayWw counts them.
            view.setTextViewText(R.id.tv_time, String.format("%02d", (time - System.currentTimeMillis()) / (1440 * 60 * 1000)));
            view.setOnClickPendingIntent(R.id.tv_time, pendingIntent);
            manager.updateAppWidget(appWidgetId, view);
        }
    }
}
