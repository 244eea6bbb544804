/*
 * Pushes two prebuilt RemoteViews to every placed instance of the MonitorDarkWw and MonitorWwWw
 * widget providers through AppWidgetManager.
 */
package app.monitor;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import app.prefs.AppContext;

import com.galtedex.meditationmode.widget.MonitorDarkWw;
import com.galtedex.meditationmode.widget.MonitorWwWw;

public final class WidgetUpdateRunnable implements Runnable {
  public final RemoteViews darkViews;
  public final RemoteViews wwViews;

  public WidgetUpdateRunnable(RemoteViews darkViews, RemoteViews wwViews) {
    this.darkViews = darkViews;
    this.wwViews = wwViews;
  }

  @Override
  public void run() {
    try {
      AppWidgetManager appWidgetManager =
        AppWidgetManager.getInstance(AppContext.context);
      // The providers are updated in order, so an exception on the first update skips the second.
      // The exception is only printed.
      appWidgetManager.updateAppWidget(new ComponentName(AppContext.context,
        MonitorDarkWw.class), darkViews);

      //刷新wwWW
      appWidgetManager.updateAppWidget(new ComponentName(AppContext.context,
        MonitorWwWw.class), wwViews);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
