/*
 * Reads today's total use time and top usages from UsageTracker and builds RemoteViews for two
 * widget layouts. It then posts a WidgetUpdateRunnable to the main handler to apply them.
 * Exceptions are printed and reported to analytics.
 */
package app.monitor;

import android.widget.RemoteViews;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Usage;
import com.galtedex.meditationmode.widget.MonitorDarkWw;

import app.ding.alarm.UsageTracker;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import java.util.List;
import com.galtedex.meditationmode.R;

public final class WidgetRefreshRunnable implements Runnable {
  public final MonitorDarkWw owner;

  public WidgetRefreshRunnable(MonitorDarkWw owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      long totalTime = UsageTracker.getInstance().getTodayTotalUseTime();
      List<Usage> usageList = UsageTracker.getInstance().getTopUsages();
      // By WidgetUpdateRunnable's argument order, the owner's own layout goes to the MonitorDarkWw
      // provider and the widget_monitor_dark layout goes to the MonitorWwWw provider.
      final RemoteViews outViews = owner.buildViews(owner.getLayoutId(), totalTime,
        usageList);
      final RemoteViews inViews = owner.buildViews(R.layout.widget_monitor_dark, totalTime,
        usageList);
      Runnable r = new WidgetUpdateRunnable(outViews, inViews);
      DeviceUtils.mainHandler.post(r);
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
