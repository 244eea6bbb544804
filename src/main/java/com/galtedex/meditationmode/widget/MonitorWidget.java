/*
 * Drives a home-screen widget that shows today's total phone usage, up to three upcoming alarms
 * and up to three app rows. onUpdate and onReceive both lead to refreshData. refreshData fills the
 * instance fields from the alarm scheduler, the monitor store and usage statistics, then calls
 * updateWidgetViews. updateWidgetViews turns those fields into one RemoteViews and pushes it to
 * each widget id. Taps on the widget are broadcasts back to this class with the custom actions
 * below, which onReceive handles. The public fields are the only channel between the two methods,
 * so refreshData must fill them first, and the context field must be set before either method
 * runs.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.common.util.AppUtils;
import app.base.AppContext;
import com.google.gson.Gson;

import app.ding.DingScheduler;
import app.ding.DingSettings;
import app.ding.MonitorStore;
import app.ding.UsageUtils;
import app.overlay.LauncherApps;
import app.overlay.TimeUtils;
import app.permission.PermissionGuide;
import app.permission.PermissionManager;

import com.yl.ding.YAccessibilityService;
import com.yl.model.AlarmDing;
import com.yl.model.AppMonitor;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;
import com.yl.model.Usage;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.activty.HabitFitAct;

import java.util.ArrayList;
import java.util.List;

public class MonitorWidget extends AppWidgetProvider{
/**
 * Custom broadcast actions. Each serves as the action of one widget tap target and is also added
 * to the runtime receiver filter in registerReceivers.
 */
private static final String ACTION_START = "ACTION_START";
private static final String ACTION_UPDATE = "ACTION_UPDATE";
private static final String ACTION_ACCESS = "ACTION_ACCESS";
private static final String ACTION_STATIC = "ACTION_STATIC";
/**
 * Alarm labels for the three alarm slots. An empty string hides that slot in updateWidgetViews.
 */
public String firstAlarmTime,secondAlarmTime,thirdAlarmTime;
/**
 * Set by onReceive or onUpdate before any refresh, because getAppIcon and updateWidgetViews read
 * it. The app names are filled only from monitors; rows taken from usage statistics leave the name
 * empty and get their label from getAppLabel.
 */
public Context context;    public String firstAppName, secondAppName, thirdAppName;
public String firstAppPackage, secondAppPackage, thirdAppPackage;
/**
 * Bar values on a 0 to 100 scale, capped at 100 after each division.
 */
public int firstAppProgress, secondAppProgress, thirdAppProgress;
public long firstAppUseTime, secondAppUseTime, thirdAppUseTime;
public int firstAlarmProgress, secondAlarmProgress, thirdAlarmProgress;
public long totalUsage;
/**
 * Read from AppContext.activity when the provider object is built, so that activity must already
 * exist then. needsRefresh is set by ACTION_STATIC and consumed once by updateWidgetViews.
 */
public PackageManager packageManager = AppContext.activity.getPackageManager(); public boolean needsRefresh;
public boolean refreshing = false;
/**
 * Static, so it is shared by every instance in the process. getAppLabel returns an empty string
 * when the package is not installed.
 */
public static boolean registered;    public String getAppLabel(String packageName) {
  try {
    PackageInfo packageInfo = packageManager.getPackageInfo(
     packageName, 0);
    return String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
  }
  catch (PackageManager.NameNotFoundException e) {
    return "";
  }
}

/**
 * Returns null when the package has no launcher entry or drawing fails, and callers then fall back
 * to the ic_hour drawable. The bitmap keeps an alpha channel (ARGB_8888) unless the icon reports
 * itself opaque, which uses the smaller RGB_565.
 */
public Bitmap getAppIcon(String packageName) {
  try {
    ResolveInfo ri = LauncherApps.getInstance().findByPackage(packageName);
    if (ri != null) {
      Drawable drawable = ri.activityInfo.applicationInfo.loadIcon(context.getPackageManager());
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      Bitmap bitmap = Bitmap.createBitmap(width, height,
       drawable.getOpacity() != PixelFormat.OPAQUE ?
        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      // A Drawable draws only inside its bounds, so without this the canvas would stay blank.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);
      return bitmap;
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  }
  return null;
}    public void refreshData() {
  // Re-entrant calls are skipped. The flag is cleared when this refresh ends, even on failure.
  if (refreshing) return;
  try {
    refreshing = true;
    // Also the divisor for the bars of rows taken from usage statistics.
    totalUsage = UsageUtils.getTodayTotalTime();
    // Cleared on every refresh so that alarms no longer in the list disappear from the widget.
    firstAlarmTime = "";
    secondAlarmTime = "";
    thirdAlarmTime = "";
    //get first second third
    List<AlarmDing> alarmDingList = DingScheduler.getInstance().getTodayAlarms();
    if (alarmDingList.size() > 0) {
      List<AlarmDing> list = new ArrayList<>();

      // Only alarms whose start is strictly after now are kept, in the order getTodayAlarms
      // returns them.
      long curMills = DingScheduler.getInstance().getEpochMillis();
      for (int i = 0; i < alarmDingList.size(); i++) {
        long diff = alarmDingList.get(i).startTime - curMills;
        if (diff > 0) {
          list.add(alarmDingList.get(i));
        }
      }
      // Only the first three future alarms fill slots; any others are ignored.
      for (int i = 0; i < list.size(); i++) {
        //计算进度条，1天为百分之百，现在过了多少百分之多少
        if (i == 0) {
          firstAlarmTime = list.get(i).time;
          long diff = list.get(i).startTime - curMills;
          // The bar fills as the alarm approaches, over a 24-hour window. For an alarm 6 hours
          // ahead, diff is 21,600,000 ms, so (86,400,000 − 21,600,000) / 86,400,000 × 100 = 75.
          firstAlarmProgress = (int) ((24 * 60 * 60 * 1000 - diff) / (float) (24 * 60 * 60 * 1000)
           * 100);
          if (firstAlarmProgress > 100) firstAlarmProgress = 100;
        }
        if (i == 1) {
          secondAlarmTime = list.get(i).time;
          long diff = list.get(i).startTime - curMills;
          secondAlarmProgress =
           (int) ((24 * 60 * 60 * 1000 - diff) / (float) (24 * 60 * 60 * 1000) * 100);
          if (secondAlarmProgress > 100) secondAlarmProgress = 100;
        }
        if (i == 2) {
          thirdAlarmTime = list.get(i).time;
          long diff = list.get(i).startTime - curMills;
          thirdAlarmProgress =
           (int) ((24 * 60 * 60 * 1000 - diff) / (float) (24 * 60 * 60 * 1000) * 100);
          if (thirdAlarmProgress > 100) thirdAlarmProgress = 100;
        }
      }
    }
    // Reset so that slots not refilled below stay hidden.
    firstAppName = secondAppName = thirdAppName = "";
    firstAppPackage = secondAppPackage = thirdAppPackage = "";

    int maxIndex = 0;
    final GlobalMonitor globalMonitor = MonitorStore.getGlobalMonitor();
    // An open global monitor always takes the first row. It uses the pseudo-package
    // "totalMonitor", which updateWidgetViews checks to show a fixed icon and label instead of an
    // app's.
    if (globalMonitor != null && globalMonitor.isOpen) {
      long totalUsage = this.totalUsage;
      long limitTotalUsage = globalMonitor.limitTime;
      // For example, 90 minutes used against a 120-minute limit gives 75.
      firstAppProgress = (int) ((float) totalUsage * 100 / limitTotalUsage);
      if (firstAppProgress > 100) firstAppProgress = 100;
      firstAppName = "全局监督";
      firstAppPackage = "totalMonitor";
      firstAppUseTime = totalUsage;
      maxIndex++;
    }
    //get first second third of monitors
    final List<AppMonitor> monitors = MonitorStore.getOpenMonitors();
    if (monitors != null) {
      // collectUsage reports usage by position, so the callback writes each time into the monitor
      // at the same index of the same list it lists package names from.
      UsageUtils.collectUsage(new UsageUtils.UsageCollector() {
        @Override
        public void onUsageUpdated(int i, String packageName, Long time) {
          monitors.get(i).useTime = time;
        }

        @Override
        public String getPackageNameAt(int pos) {
          return monitors.get(pos).packageName;
        }

        @Override
        public int getCount() {
          return monitors.size();
        }
      });
      // Monitors fill the next row whose name is still empty. When the global monitor is shown,
      // they therefore start at the second row.
      for (int i = 0; i < monitors.size() && maxIndex < 3; i++) {
        if (TextUtils.isEmpty(firstAppName)) {
          AppMonitor tempMonitor = monitors.get(i);
          firstAppName = tempMonitor.name;
          firstAppProgress =
           (int) ((float) tempMonitor.useTime * 100 / monitors.get(i).dayMonitorTime);
          if (firstAppProgress > 100) firstAppProgress = 100;
          firstAppPackage = tempMonitor.packageName;
          firstAppUseTime = tempMonitor.useTime;
        }
        else if (TextUtils.isEmpty(secondAppName)) {
          AppMonitor tempMonitor = monitors.get(i);
          secondAppName = tempMonitor.name;
          long useTime = tempMonitor.useTime;
          secondAppProgress =
           (int) ((float) useTime * 100 / monitors.get(i).dayMonitorTime);
          if (secondAppProgress > 100) secondAppProgress = 100;
          secondAppPackage = tempMonitor.packageName;
          secondAppUseTime = useTime;
        }
        else if (TextUtils.isEmpty(thirdAppName)) {
          AppMonitor tempMonitor = monitors.get(i);
          thirdAppName = tempMonitor.name;
          long useTime = tempMonitor.useTime;
          thirdAppProgress =
           (int) ((float) useTime * 100 / monitors.get(i).dayMonitorTime);
          if (thirdAppProgress > 100) thirdAppProgress = 100;
          thirdAppPackage = tempMonitor.packageName;
          thirdAppUseTime = useTime;
        }
        else {
          continue;
        }
        maxIndex++;
      }
    }
    // All three rows are full, so the usage statistics lookup is skipped.
    if (maxIndex >= 3) {
      updateWidgetViews();
      return;
    }
    // Remaining rows are filled from the most-used apps, skipping packages already shown.
    List<Usage> usages = UsageUtils.getTopUsageApps();
    if (usages != null && usages.size() > 0) {
      for (int i = 0; i < usages.size() && maxIndex < 3; i++) {
        if (usages.get(i) != null) {
          String usagePackage = usages.get(i).packageName;
          if (usagePackage != null && (usagePackage.equals(firstAppPackage)
           || usagePackage.equals(secondAppPackage) || usagePackage.equals(thirdAppPackage))) {
            continue;
          }
          // Here a row counts as free when its package is empty, since these entries set no name.
          if (TextUtils.isEmpty(firstAppPackage)) {
            firstAppPackage = usages.get(i).packageName;
            // The bar shows the app's share of today's total, e.g. 30 minutes out of 120 minutes
            // gives 25.
            firstAppProgress = (int) (usages.get(i).useTime * 100.0F / totalUsage);
            if (firstAppProgress > 100) firstAppProgress = 100;
            firstAppUseTime = usages.get(i).useTime;
          }
          else if (TextUtils.isEmpty(secondAppPackage)) {
            secondAppPackage = usages.get(i).packageName;
            secondAppProgress = (int) (usages.get(i).useTime * 100.0F / totalUsage);
            if (secondAppProgress > 100) secondAppProgress = 100;
            secondAppUseTime = usages.get(i).useTime;
          }
          else if (TextUtils.isEmpty(thirdAppPackage)) {
            thirdAppPackage = usages.get(i).packageName;
            thirdAppProgress = (int) (usages.get(i).useTime * 100.0F / totalUsage);
            if (thirdAppProgress > 100) thirdAppProgress = 100;
            thirdAppUseTime = usages.get(i).useTime;
          }
          else {
            continue;
          }
          maxIndex++;
        }
      }
    }
    updateWidgetViews();
  }
  catch (Exception e) {
    e.printStackTrace();
  }
  finally {
    refreshing = false;
  }
}

/**
 * Listens for the custom actions plus screen-on and the per-minute time tick. Android delivers
 * ACTION_TIME_TICK only to receivers registered at runtime.
 */
public final void registerReceivers() {
  try {
    final IntentFilter filter = new IntentFilter();
    filter.addAction(ACTION_UPDATE);
    filter.addAction(ACTION_START);
    filter.addAction(ACTION_ACCESS);
    filter.addAction(ACTION_STATIC);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_TIME_TICK);

    AppUtils.registerReceiver(this, filter);
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}

public static int updateCount = 0;

/**
 * Builds one RemoteViews from the fields refreshData filled and sends it to every widget id. Each
 * tap target gets its own request code.
 */
public final void updateWidgetViews() {
  try {
    // Static, so it counts calls from every instance in the process.
    updateCount++;
    RemoteViews remoteViews =
     new RemoteViews(context.getPackageName(), R.layout.sj_appwidget_usage_layout);
    Intent startIntent = new Intent();
    startIntent.setAction(ACTION_START);
    startIntent.setComponent(new ComponentName(context, MonitorWidget.class));
    PendingIntent startPending =
     PendingIntent.getBroadcast(context, 0, startIntent, 0);
    remoteViews.setOnClickPendingIntent(R.id.sj_widget_start, startPending);
    //更新显示规则。
    remoteViews.setViewVisibility(R.id.sj_widget_access,
     YAccessibilityService.isEnabled() ?
      View.GONE : View.VISIBLE);
          // The access button is visible only while the accessibility service is off. Tapping it
          // broadcasts ACTION_ACCESS.
          Intent accessIntent = new Intent();
    accessIntent.setAction(ACTION_ACCESS);
    accessIntent.setComponent(new ComponentName(context, MonitorWidget.class));
    PendingIntent accessPending =
     PendingIntent.getBroadcast(context, 1, accessIntent, 0);
    remoteViews.setOnClickPendingIntent(R.id.sj_widget_access, accessPending);
    //change label.
    if (totalUsage != 0) {
      // A nonzero total is shown as a formatted duration and adds no tap action.
      remoteViews.setTextViewText(R.id.sj_widget_total, TimeUtils.formatDuration(totalUsage));
    }
    else if (needsRefresh) {
      // Zero usage right after ACTION_STATIC shows a tap-to-refresh prompt. Its ACTION_UPDATE
      // reaches the last branch of onReceive, which calls refreshData. Clearing the flag means the
      // next zero result shows the permission prompt instead.
      remoteViews.setTextViewText(R.id.sj_widget_total, "点击刷新界面");
      Intent updateIntent = new Intent();
      updateIntent.setAction(ACTION_UPDATE);
      updateIntent.setComponent(new ComponentName(context, MonitorWidget.class));
      PendingIntent updatePending =
       PendingIntent.getBroadcast(context, 2, updateIntent, 0);
      remoteViews.setOnClickPendingIntent(R.id.sj_widget_total, updatePending);
      needsRefresh = false;
    }
    else {
      // Any other zero total shows a prompt whose tap sends ACTION_STATIC, which opens the usage
      // access settings.
      remoteViews.setTextViewText(R.id.sj_widget_total, "点击开启统计权限");
      Intent staticesIntent = new Intent();
      staticesIntent.setAction(ACTION_STATIC);
      staticesIntent.setComponent(new ComponentName(context, MonitorWidget.class));
      PendingIntent staticPending =
       PendingIntent.getBroadcast(context, 3, staticesIntent, 0);
      remoteViews.setOnClickPendingIntent(R.id.sj_widget_total, staticPending);
    }
    //如果时间都为空，则显示空时间布局，否则显示时间列表布局。
    if (TextUtils.isEmpty(firstAlarmTime)
     && TextUtils.isEmpty(secondAlarmTime)
     && TextUtils.isEmpty(thirdAlarmTime)) {
      // The empty-state layout appears only when all three alarm slots are empty.
      remoteViews.setViewVisibility(R.id.sj_empty_layout, View.VISIBLE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_empty_layout, View.GONE);
    }
    if (TextUtils.isEmpty(firstAlarmTime)) {
      remoteViews.setViewVisibility(R.id.sj_widget_first_space, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_first_space, View.VISIBLE);
      remoteViews.setTextViewText(R.id.sj_widget_first_time, firstAlarmTime);
      remoteViews.setProgressBar(R.id.sj_widget_first_progress, 100, firstAlarmProgress, false);
    }
    //secondTime
    if (TextUtils.isEmpty(secondAlarmTime)) {
      remoteViews.setViewVisibility(R.id.sj_widget_second_space, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_second_space, View.VISIBLE);
      remoteViews.setTextViewText(R.id.sj_widget_second_time, secondAlarmTime);
      remoteViews.setProgressBar(R.id.sj_widget_second_progress, 100, secondAlarmProgress, false);
    }
    //thirdTime
    if (TextUtils.isEmpty(thirdAlarmTime)) {
      remoteViews.setViewVisibility(R.id.sj_widget_third_space, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_third_space, View.VISIBLE);
      remoteViews.setTextViewText(R.id.sj_widget_third_time, thirdAlarmTime);
      remoteViews.setProgressBar(R.id.sj_widget_third_progress, 100, thirdAlarmProgress, false);
    }
    if (TextUtils.isEmpty(firstAppPackage)) {
      remoteViews.setViewVisibility(R.id.sj_widget_first_info, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_first_info, View.VISIBLE);
      //isTotalMonitor?
      if ("totalMonitor".equals(firstAppPackage)) {
        // The global monitor's pseudo-package has no real app behind it, so the row uses a fixed
        // icon and name.
        remoteViews.setImageViewResource(R.id.sj_widget_first_icon, R.drawable.ic_hour);
        remoteViews.setTextViewText(R.id.sj_widget_first_name, "全局监督");
      }
      else {
        // Falls back to ic_hour when no icon bitmap could be made.
        final Bitmap firstIcon = getAppIcon(firstAppPackage);
        if (firstIcon != null) remoteViews.setImageViewBitmap(R.id.sj_widget_first_icon, firstIcon);
        else remoteViews.setImageViewResource(R.id.sj_widget_first_icon, R.drawable.ic_hour);
        remoteViews.setTextViewText(R.id.sj_widget_first_name, getAppLabel(firstAppPackage));
      }
      remoteViews.setProgressBar(R.id.sj_widget_first_app_progress, 100, firstAppProgress, false);
      remoteViews.setTextViewText(R.id.sj_widget_first_usage,
       TimeUtils.formatDuration(firstAppUseTime));
    }
    if (TextUtils.isEmpty(secondAppPackage)) {
      remoteViews.setViewVisibility(R.id.sj_widget_second_info, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_second_info, View.VISIBLE);
      final Bitmap secondIcon = getAppIcon(secondAppPackage);
      if (secondIcon != null) {
        remoteViews.setImageViewBitmap(R.id.sj_widget_second_icon, secondIcon);
      }
      else {
        remoteViews.setImageViewResource(R.id.sj_widget_second_icon, R.drawable.ic_hour);
      }
      remoteViews.setTextViewText(R.id.sj_widget_second_name, getAppLabel(secondAppPackage));
      remoteViews.setProgressBar(R.id.sj_widget_second_app_progress, 100, secondAppProgress,
       false);
      remoteViews.setTextViewText(R.id.sj_widget_second_usage,
       TimeUtils.formatDuration(secondAppUseTime));
    }
    if (TextUtils.isEmpty(thirdAppPackage)) {
      remoteViews.setViewVisibility(R.id.sj_widget_third_info, View.GONE);
    }
    else {
      remoteViews.setViewVisibility(R.id.sj_widget_third_info, View.VISIBLE);
      final Bitmap thirdIcon = getAppIcon(thirdAppPackage);
      if (thirdIcon != null) {
        remoteViews.setImageViewBitmap(R.id.sj_widget_third_icon, thirdIcon);
      }
      else {
        remoteViews.setImageViewResource(R.id.sj_widget_third_icon, R.drawable.ic_hour);
      }
      remoteViews.setTextViewText(R.id.sj_widget_third_name, getAppLabel(thirdAppPackage));
      remoteViews.setProgressBar(R.id.sj_widget_third_app_progress, 100, thirdAppProgress, false);
      remoteViews.setTextViewText(R.id.sj_widget_third_usage,
       TimeUtils.formatDuration(thirdAppUseTime));
    }
    try {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      ComponentName componentName = new ComponentName(context, MonitorWidget.class);
      // The same RemoteViews goes to each id except zero.
      int[] ids = appWidgetManager.getAppWidgetIds(componentName);
      if (ids != null && ids.length > 0) {
        for (int i = 0; i < ids.length; i++) {
          if (ids[i] != 0) {
            AppWidgetManager.getInstance(context).updateAppWidget(ids[i], remoteViews);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Cleared here as well, so a call made outside refreshData also leaves the flag off.
    refreshing = false;
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}

public int timeTickCount = 0;

@Override
public void onReceive(Context ct, Intent intent) {
  super.onReceive(ct, intent);
  if (context == null) {
    context = ct;
  }

  try {
    String action = intent.getAction();
    if (ACTION_START.equals(action)) {
      // Builds a session with the default duration and the allowed-app list, then hands it to
      // HabitFitAct as JSON in the "ding-data" extra.
      Ding ding = new Ding(DingSettings.getInstance().getDingDefaultDuration());
      ding.whiteAppList = DingSettings.getInstance().getWhiteList();
      ding.content = "暂别手机，享受生活";
      Intent i = new Intent(AppContext.activity, HabitFitAct.class);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.putExtra("ding-data", new Gson().toJson(ding));
      AppContext.activity.startActivity(i);
    }
    else if (ACTION_ACCESS.equals(action)) {
      // The callback is stored before the toast is shown, so enabling the service can refresh the
      // widget.
      YAccessibilityService.enabledCallback = new Runnable() {
        @Override
        public void run() {
          refreshData();
        }
      };
      PermissionManager.getInstance(AppContext.activity).delegate.showAccessibilityToast(AppContext.activity.context);
    }
    else if (ACTION_STATIC.equals(action)) {
      // The usage access settings screen exists only from API 21 (Lollipop). Older systems get a
      // short toast instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        PermissionGuide perm = PermissionManager.getInstance(ct).delegate;
        perm.openUsageAccessSettings();
        perm.showGuideToast(R.drawable.common_hand_to_top_right, false);
        // Set before refreshing so that, if the total is still zero, the widget shows the
        // tap-to-refresh prompt rather than the permission prompt.
        needsRefresh = true;
        refreshData();
      }
      else {
        Toast.makeText(ct, "系统版本太低", Toast.LENGTH_SHORT).show();
      }
    }
    else if (Intent.ACTION_TIME_TICK.equals(action)) {
      // The tick arrives once a minute, so refreshing on every fifth tick updates the widget
      // roughly every five minutes.
      timeTickCount++;
      if (timeTickCount >= 5) {
        refreshData();
        timeTickCount = 0;
      }
    }
    else if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
      refreshData();
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}


@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
  try {
    // Stored before refreshData, because updateWidgetViews builds its RemoteViews and intents from
    // this context.
    this.context = context;
    refreshData();
    // Registers the runtime receivers once per process.
    if (!registered) {
      registered = true;
      registerReceivers();
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}
}
