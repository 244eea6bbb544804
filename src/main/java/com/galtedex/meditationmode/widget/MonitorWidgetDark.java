/*
 * Renders a home-screen widget that shows today's total phone use, up to three upcoming alarms and
 * up to three app usage rows, and turns taps on the widget into actions. refreshData gathers the
 * data into the instance's slot fields and then calls updateWidgetViews, which builds one
 * RemoteViews from those fields and pushes it to every placed widget of this provider. onUpdate
 * and onReceive are the entry points: they capture the Context that both rendering methods need,
 * start refreshes, and handle the start, accessibility, usage-access and refresh taps. The
 * refreshing flag is set in refreshData and cleared in updateWidgetViews' finally block, so
 * refreshes do not overlap. onUpdate also registers a receiver once per process for the tap
 * actions, minute ticks and screen-on.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import common.util.content.AppUtils;
import common.app.AppContext;
import common.json.core.JsonParser;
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

public class MonitorWidgetDark extends AppWidgetProvider {
    /**
     * Taken from the application-wide context when the instance is created, so it works before
     * onReceive or onUpdate has set context.
     */
    public PackageManager packageManager = AppContext.context.getPackageManager();
    /**
     * Set by onReceive (first time only) or onUpdate (every time); loadAppIcon and
     * updateWidgetViews use it, so they must not run before one of those has set it.
     */
    public Context context;
    /**
     * App slot progress is a percent from 0 to 100, capped at 100; refreshData measures it against
     * a limit or against today's total, depending on where the slot came from.
     */
    public int firstAppProgress;
    public int secondAppProgress;
    public int thirdAppProgress;
    /**
     * Raw use time shown under each app row, formatted by TimeUtils.formatDurationHtml.
     */
    public long firstAppUseTime;
    public long secondAppUseTime;
    public long thirdAppUseTime;
    /**
     * Filled only for the global monitor and app monitors; usage-based slots leave them empty, and
     * rendering reads each label from the package instead.
     */
    public String firstAppName;
    public String secondAppName;
    public String thirdAppName;
    /**
     * An empty package marks an unused slot and hides its row; the value totalMonitor marks the
     * global-monitor row.
     */
    public String firstAppPackage;
    public String secondAppPackage;
    public String thirdAppPackage;
    /**
     * Today's total from UsageUtils; zero makes the widget show a permission or refresh prompt
     * instead of a time.
     */
    public long totalUseTime;
    public int firstAlarmProgress;
    public int secondAlarmProgress;
    public int thirdAlarmProgress;
    /**
     * Empty means there is no alarm for that row, which hides the row.
     */
    public String firstAlarmTime;
    public String secondAlarmTime;
    public String thirdAlarmTime;
    /**
     * Set by the usage-access tap so the next render shows the refresh prompt once; that render
     * clears it again.
     */
    public boolean showRefreshHint;
    /**
     * Guards against overlapping refreshes; it is cleared only in the finally block of
     * updateWidgetViews.
     */
    public boolean refreshing = false;
    /**
     * Counts render attempts across all instances in the process; here it is only incremented.
     */
    public static int updateCount;


    /**
     * Static so that the runtime registration in onUpdate happens at most once per process, even
     * though provider instances come and go.
     */
    public static boolean receiverRegistered;

    /**
     * Looks up the installed app's label; an uninstalled package yields an empty string, which
     * leaves the row's name blank rather than failing the render.
     */
    public String getAppLabel(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            return String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Finds the package among launchable apps and draws its icon into a bitmap of the icon's
     * intrinsic size, since RemoteViews takes a Bitmap rather than a Drawable. Returns null when
     * the package has no launcher entry or any step throws, and callers then show the
     * global_monitor image instead.
     */
    public Bitmap loadAppIcon(String packageName) {
        try {
            ResolveInfo resolveInfo = LauncherApps.getInstance().findByPackage(packageName);
            if (resolveInfo != null) {
                android.graphics.drawable.Drawable appIcon = resolveInfo.activityInfo.applicationInfo.loadIcon(context.getPackageManager());

                // Icons with any transparency get ARGB_8888; fully opaque ones use RGB_565, which
                // drops alpha and stores two bytes per pixel instead of four.
                Bitmap bitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth()
                        , appIcon.getIntrinsicHeight()
                        , appIcon.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must be set before draw, because a drawable's default bounds are empty
                // and it would paint nothing.
                appIcon.setBounds(0, 0, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
                appIcon.draw(canvas);
                return bitmap;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Collects alarms and up to three app rows into the slot fields, then renders. Both exit paths
     * end in updateWidgetViews, which is what clears refreshing; a call made while a refresh is
     * running returns at once and does nothing.
     */
    public void refreshData() {
        if (refreshing) {
            return;
        }

        refreshing = true;

        totalUseTime = UsageUtils.getTodayTotalTime();
        List<AlarmDing> alarmDings = DingScheduler.getInstance().getTodayAlarms();
        firstAlarmTime = "";
        secondAlarmTime = "";
        thirdAlarmTime = "";
        if (alarmDings.size() > 0) {
            // Only alarms still ahead of now are kept, so an alarm starting exactly now is
            // dropped. The first three, in the order getTodayAlarms returns them, fill the rows.
            ArrayList<AlarmDing> futureAlarms = new ArrayList<>();
            long now = DingScheduler.getInstance().getEpochMillis();
            for (int k = 0; k < alarmDings.size(); k++) {
                if ((alarmDings.get(k).startTime - now) > 0) {
                    futureAlarms.add(alarmDings.get(k));
                }
            }

            // progress fills up as the alarm gets closer, measured over one day
            for (int i = 0; i < futureAlarms.size(); i++) {
                if (i == 0) {
                    firstAlarmTime = futureAlarms.get(i).time;
                    // Example: an alarm 6 hours away gives (24h - 6h) / 24h * 100 = 75, and one 23
                    // hours away gives 4 after truncation.
                    firstAlarmProgress = (int) ((DateUtils.DAY_IN_MILLIS - (futureAlarms.get(i).startTime - now)) / (float) DateUtils.DAY_IN_MILLIS * 100);
                    if (firstAlarmProgress > 100) {
                        firstAlarmProgress = 100;
                    }
                }

                if (i == 1) {
                    secondAlarmTime = futureAlarms.get(i).time;
                    secondAlarmProgress = (int) ((DateUtils.DAY_IN_MILLIS - (futureAlarms.get(i).startTime - now)) / (float) DateUtils.DAY_IN_MILLIS * 100);
                    if (secondAlarmProgress > 100) {
                        secondAlarmProgress = 100;
                    }
                }

                if (i == 2) {
                    thirdAlarmTime = futureAlarms.get(i).time;
                    thirdAlarmProgress = (int) ((DateUtils.DAY_IN_MILLIS - (futureAlarms.get(i).startTime - now)) / (float) DateUtils.DAY_IN_MILLIS * 100);
                    if (thirdAlarmProgress > 100) {
                        thirdAlarmProgress = 100;
                    }
                }

            }
        }

        // Counts filled app slots. Rows fill in priority order: the global monitor, then open app
        // monitors, then today's top apps.
        int alreadyShowApps = 0;
        firstAppName = "";
        secondAppName = "";
        thirdAppName = "";
        firstAppPackage = "";
        secondAppPackage = "";
        thirdAppPackage = "";

        GlobalMonitor globalMonitor = MonitorStore.getGlobalMonitor();
        // Example: a 3-hour total against a 2-hour limit gives 150, which is capped to 100. When
        // the global monitor is open, it always takes the first slot.
        if (null != globalMonitor && globalMonitor.isOpen) {
            firstAppProgress = (int) (totalUseTime * 100.0F / globalMonitor.limitTime);
            if (firstAppProgress > 100) {
                firstAppProgress = 100;
            }

            firstAppName = "全局监督";
            // A marker rather than a real package; rendering checks it to show the fixed icon and
            // label instead of loading an app.
            firstAppPackage = "totalMonitor";
            alreadyShowApps++;
            firstAppUseTime = totalUseTime;
        }

        final List<AppMonitor> monitors = MonitorStore.getOpenMonitors();
        if (monitors != null) {
            // Fills each monitor's useTime through the callback by index, so the indices
            // UsageUtils passes back refer to this same list; the loop below reads those useTime
            // values right after the call.
            UsageUtils.collectUsage(new UsageUtils.UsageCollector() {

                @Override
                public void onUsageUpdated(int i, String packageName, Long sum) {
                    monitors.get(i).useTime = sum;
                }

                @Override
                public String getPackageNameAt(int i) {
                    return monitors.get(i).packageName;
                }

                @Override
                public int getCount() {
                    return monitors.size();
                }

            });

            for (int j = 0; j < monitors.size(); j++) {
                if (alreadyShowApps >= 3) {
                    break;
                }

                // The first empty name picks the slot, so monitors fill in after the global row
                // when it is present. Example: 45 minutes used against a 60-minute daily limit
                // gives 75.
                if (TextUtils.isEmpty(firstAppName)) {
                    firstAppName = monitors.get(j).name;
                    firstAppProgress = (int) (monitors.get(j).useTime * 100.0F / monitors.get(j).dayMonitorTime);
                    if (firstAppProgress > 100) {
                        firstAppProgress = 100;
                    }
                    firstAppPackage = monitors.get(j).packageName;
                    alreadyShowApps++;
                    firstAppUseTime = monitors.get(j).useTime;

                } else if (TextUtils.isEmpty(secondAppName)) {
                    secondAppName = monitors.get(j).name;
                    secondAppProgress = (int) (monitors.get(j).useTime * 100.0F / monitors.get(j).dayMonitorTime);
                    if (secondAppProgress > 100) {
                        secondAppProgress = 100;
                    }
                    secondAppPackage = monitors.get(j).packageName;
                    alreadyShowApps++;
                    secondAppUseTime = monitors.get(j).useTime;
                } else if (TextUtils.isEmpty(thirdAppName)) {
                    thirdAppName = monitors.get(j).name;
                    thirdAppProgress = (int) (monitors.get(j).useTime * 100.0F / monitors.get(j).dayMonitorTime);
                    if (thirdAppProgress > 100) {
                        thirdAppProgress = 100;
                    }

                    thirdAppPackage = monitors.get(j).packageName;
                    alreadyShowApps++;
                    thirdAppUseTime = monitors.get(j).useTime;
                }
            }
        }

        // With three rows already filled, the top-usage lookup is skipped entirely.
        if (alreadyShowApps >= 3) {
            updateWidgetViews();
            return;
        }

        List<Usage> usages = UsageUtils.getTopUsageApps();
        if (usages != null && usages.size() > 0) {
            for (int j = 0; j < usages.size(); j++) {
                if (alreadyShowApps >= 3) {
                    break;
                }

                if (usages.get(j) == null) {
                    continue;
                }

                String usagePackage = usages.get(j).packageName;
                // Apps already shown as a monitor are skipped, so one package never fills two
                // rows.
                if (usagePackage != null && (usagePackage.equals(firstAppPackage)
                        || usagePackage.equals(secondAppPackage) || usagePackage.equals(thirdAppPackage))) {
                    continue;
                }

                // Here progress is the app's share of today's total rather than a limit: 30
                // minutes out of a 120-minute total gives 25. Name fields stay empty for these
                // rows.
                if (TextUtils.isEmpty(firstAppPackage)) {
                    firstAppPackage = usages.get(j).packageName;
                    firstAppProgress = (int) (usages.get(j).useTime * 100.0F / totalUseTime);
                    if (firstAppProgress > 100) {
                        firstAppProgress = 100;
                    }
                    firstAppUseTime = usages.get(j).useTime;
                    alreadyShowApps++;

                } else if (TextUtils.isEmpty(secondAppPackage)) {
                    secondAppPackage = usages.get(j).packageName;
                    secondAppProgress = (int) (usages.get(j).useTime * 100.0F / totalUseTime);
                    if (secondAppProgress > 100) {
                        secondAppProgress = 100;
                    }
                    secondAppUseTime = usages.get(j).useTime;
                    alreadyShowApps++;
                } else if (TextUtils.isEmpty(thirdAppPackage)) {
                    thirdAppPackage = usages.get(j).packageName;
                    thirdAppProgress = (int) (usages.get(j).useTime * 100.0F / totalUseTime);
                    if (thirdAppProgress > 100) {
                        thirdAppProgress = 100;
                    }
                    thirdAppUseTime = usages.get(j).useTime;
                    alreadyShowApps++;
                }
            }
        }

        updateWidgetViews();
    }

    /**
     * Builds one RemoteViews from the slot fields and pushes it to every widget of this provider.
     * Any exception is logged and swallowed, and the finally block always clears refreshing so the
     * next refreshData can run.
     */
    public final void updateWidgetViews() {
        try {
            updateCount++;
            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget_dark);

            Intent sintent = new Intent();
            sintent.setAction("ACTION_START");
            sintent.setComponent(new ComponentName(context, MonitorWidgetDark.class));
            // Each tap target has its own request code (0 to 3) and an explicit component, so the
            // broadcast comes back to this provider carrying the action that onReceive switches
            // on.
            PendingIntent sPendingIntent = PendingIntent.getBroadcast(context, 0, sintent, 0);
            rm.setOnClickPendingIntent(R.id.start_btn_area, sPendingIntent);

            // The accessibility prompt row is shown only while the service is off.
            rm.setViewVisibility(R.id.access_layout_container, YAccessibilityService.isEnabled() ? View.GONE : View.VISIBLE);
            Intent aintent = new Intent();
            aintent.setAction("ACTION_ACCESS");
            aintent.setComponent(new ComponentName(context, MonitorWidgetDark.class));
            PendingIntent aPendingIntent = PendingIntent.getBroadcast(context, 1, aintent, 0);
            rm.setOnClickPendingIntent(R.id.access_layout_container, aPendingIntent);

            // A nonzero total shows the time. Otherwise the text becomes a tap target: a one-off
            // refresh prompt right after the usage-access tap, or else the prompt that opens
            // usage-access settings.
            if (totalUseTime != 0) {
                rm.setTextViewText(R.id.use_time_tv, Html.fromHtml(TimeUtils.formatDurationHtml(totalUseTime)));
            } else if (showRefreshHint) {
                rm.setTextViewText(R.id.use_time_tv, "点击刷新界面");
                Intent refreshIntent = new Intent();
                refreshIntent.setAction("ACTION_UPDATE");
                refreshIntent.setComponent(new ComponentName(context, MonitorWidgetDark.class));
                PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 2, refreshIntent, 0);
                rm.setOnClickPendingIntent(R.id.use_time_tv, refreshPendingIntent);
                showRefreshHint = false;
            } else {
                rm.setTextViewText(R.id.use_time_tv, "点击开启统计权限");
                Intent staticIntent = new Intent();
                staticIntent.setAction("ACTION_STATIC");
                staticIntent.setComponent(new ComponentName(context, MonitorWidgetDark.class));
                PendingIntent staticPendingIntent = PendingIntent.getBroadcast(context, 3, staticIntent, 0);
                rm.setOnClickPendingIntent(R.id.use_time_tv, staticPendingIntent);
            }

            // The empty placeholder appears only when all three alarm rows are empty.
            if (TextUtils.isEmpty(firstAlarmTime) && TextUtils.isEmpty(secondAlarmTime) && TextUtils.isEmpty(thirdAlarmTime)) {
                rm.setViewVisibility(R.id.widget_empty_container, View.VISIBLE);
            } else {
                rm.setViewVisibility(R.id.widget_empty_container, View.GONE);
            }

            if (TextUtils.isEmpty(firstAlarmTime)) {
                rm.setViewVisibility(R.id.first_ding_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.first_ding_layout, View.VISIBLE);
                rm.setTextViewText(R.id.first_ding_time_tv, firstAlarmTime);
                rm.setProgressBar(R.id.first_pb, 100, firstAlarmProgress, false);
            }

            if (TextUtils.isEmpty(secondAlarmTime)) {
                rm.setViewVisibility(R.id.second_ding_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.second_ding_layout, View.VISIBLE);
                rm.setTextViewText(R.id.second_ding_time_tv, secondAlarmTime);
                rm.setProgressBar(R.id.second_pb, 100, secondAlarmProgress, false);
            }

            if (TextUtils.isEmpty(thirdAlarmTime)) {
                rm.setViewVisibility(R.id.third_ding_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.third_ding_layout, View.VISIBLE);
                rm.setTextViewText(R.id.third_ding_time_tv, thirdAlarmTime);
                rm.setProgressBar(R.id.third_pb, 100, thirdAlarmProgress, false);
            }

            if (TextUtils.isEmpty(firstAppPackage)) {
                rm.setViewVisibility(R.id.first_monitor_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.first_monitor_layout, View.VISIBLE);
                // Only the first row can hold the global monitor, so only this row checks for the
                // marker.
                if ("totalMonitor".equals(firstAppPackage)) {
                    rm.setImageViewResource(R.id.monitor_icon1, R.drawable.global_monitor);
                    rm.setTextViewText(R.id.monitor_name_icon1, "全局监督");
                } else {
                    Bitmap appIcon = loadAppIcon(firstAppPackage);
                    if (appIcon != null) {
                        rm.setImageViewBitmap(R.id.monitor_icon1, appIcon);
                    } else {
                        rm.setImageViewResource(R.id.monitor_icon1, R.drawable.global_monitor);
                    }
                    rm.setTextViewText(R.id.monitor_name_icon1, getAppLabel(firstAppPackage));
                }
                // The maximum is 100 to match the percent values computed in refreshData.
                rm.setProgressBar(R.id.monitor_pb_icon1, 100, firstAppProgress, false);
                rm.setTextViewText(R.id.monitor_time_icon1, Html.fromHtml(TimeUtils.formatDurationHtml(firstAppUseTime)));
            }

            if (TextUtils.isEmpty(secondAppPackage)) {
                rm.setViewVisibility(R.id.second_monitor_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.second_monitor_layout, View.VISIBLE);
                Bitmap appIcon = loadAppIcon(secondAppPackage);
                if (appIcon != null) {
                    rm.setImageViewBitmap(R.id.monitor_icon2, appIcon);
                } else {
                    rm.setImageViewResource(R.id.monitor_icon2, R.drawable.global_monitor);
                }
                rm.setTextViewText(R.id.monitor_name_icon2, getAppLabel(secondAppPackage));
                rm.setProgressBar(R.id.monitor_pb_icon2, 100, secondAppProgress, false);
                rm.setTextViewText(R.id.monitor_time_icon2, Html.fromHtml(TimeUtils.formatDurationHtml(secondAppUseTime)));
            }

            if (TextUtils.isEmpty(thirdAppPackage)) {
                rm.setViewVisibility(R.id.third_monitor_layout, View.GONE);
            } else {
                rm.setViewVisibility(R.id.third_monitor_layout, View.VISIBLE);
                Bitmap appIcon = loadAppIcon(thirdAppPackage);
                if (appIcon != null) {
                    rm.setImageViewBitmap(R.id.monitor_icon3, appIcon);
                } else {
                    rm.setImageViewResource(R.id.monitor_icon3, R.drawable.global_monitor);
                }
                rm.setTextViewText(R.id.monitor_name_icon3, getAppLabel(thirdAppPackage));
                rm.setProgressBar(R.id.monitor_pb_icon3, 100, thirdAppProgress, false);
                rm.setTextViewText(R.id.monitor_time_icon3, Html.fromHtml(TimeUtils.formatDurationHtml(thirdAppUseTime)));
            }


            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, MonitorWidgetDark.class);
                // Every placed widget of this provider gets the same views; an id of 0 is skipped.
                int[] ids = appWidgetManager.getAppWidgetIds(componentName);
                if (ids != null && ids.length > 0) {
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i] != 0) {
                            AppWidgetManager.getInstance(context).updateAppWidget(ids[i], rm);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            refreshing = false;
        }
    }

    /**
     * Counts minute ticks on this instance and is reset after each tick-driven refresh.
     */
    public int timeTickCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes the standard widget broadcasts to callbacks such as onUpdate
        // before the action checks below run.
        super.onReceive(context, intent);
        // Only the first context is kept here, unlike onUpdate, which replaces it each time.
        if (this.context == null) {
            this.context = context;
        }

        String action = intent.getAction();
        if ("ACTION_START".equals(action)) {
            // Starts a session with the default duration and white list, passing the Ding to
            // HabitFitAct as JSON under the ding-data extra; NEW_TASK is required because the
            // start comes from a non-activity context.
            Ding ding = new Ding(DingSettings.getInstance().getDingDefaultDuration());
            ding.whiteAppList = DingSettings.getInstance().getWhiteList();
            ding.content = "暂别手机，享受生活";

            Intent intentAct = new Intent(AppContext.context, HabitFitAct.class);
            intentAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentAct.putExtra("ding-data",
                    new JsonParser().toJson(ding));
            AppContext.context.startActivity(intentAct);

        } else if ("ACTION_ACCESS".equals(action)) {
            // The method reference binds this instance, so whatever invokes the service's refresh
            // callback re-renders through this provider's fields and context.
            YAccessibilityService.refreshCallback = this::refreshData;
            PermissionManager.getInstance(AppContext.context)
                    .delegate.showAccessibilityToast(AppContext.context.activity);

        } else if ("ACTION_STATIC".equals(action)) {
            // Usage-access settings exist only from Lollipop on; older systems get a toast
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                PermissionGuide guide = PermissionManager.getInstance(context).delegate;

                guide.openUsageAccessSettings();
                guide.showGuideToast(R.drawable.usage_access_guide, false);
                // Setting the hint before refreshing makes this render show the refresh prompt if
                // the total is still zero, so the user can tap to re-read the data after granting
                // access.
                showRefreshHint = true;
                refreshData();
            } else {
                Toast.makeText(context, "系统版本太低", Toast.LENGTH_SHORT).show();
            }

        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            // The system sends TIME_TICK once a minute and only to receivers registered at
            // runtime, which is why onUpdate registers one; refreshing on every fifth tick redraws
            // about every five minutes.
            timeTickCount++;
            if (timeTickCount >= 5) {
                refreshData();
                timeTickCount = 0;
            }
        } else if ("ACTION_UPDATE".equals(action)) {
            refreshData();
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // super.onReceive already dispatched this to onUpdate
        } else {
            // Any other action, such as SCREEN_ON from the runtime filter, triggers a refresh.
            refreshData();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Always replaces context and then refreshes; the registration below uses this instance as
        // the receiver.
        this.context = context;
        refreshData();

        // Registers one instance per process, so the time-tick counter and fields persist across
        // broadcasts delivered to it. The flag is set before the attempt, so a failed registration
        // is not retried.
        if (!receiverRegistered) {
            receiverRegistered = true;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("ACTION_UPDATE");
                intentFilter.addAction("ACTION_START");
                intentFilter.addAction("ACTION_ACCESS");
                intentFilter.addAction("ACTION_STATIC");
                intentFilter.addAction(Intent.ACTION_TIME_TICK);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                AppUtils.registerWidgetReceiver(MonitorWidgetDark.this, intentFilter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
