/*
 * Builds and drives a home-screen widget that shows the monitored usage time for today, up to
 * three upcoming alarms and up to three app-usage rows. buildViews fills a RemoteViews from a
 * layout, the total monitored time and a usage list, and wires each tap back to this provider as a
 * broadcast or to an activity. onReceive handles those broadcasts: it starts a focus session,
 * shows the accessibility hint, or opens usage-access settings. A shared main-looper handler
 * refreshes the widget: each message with what 1 runs a WidgetRefreshRunnable on a background
 * executor and posts itself again a minute later, and onUpdate and several actions start that
 * loop.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import com.google.gson.Gson;
import quick.actions.QuickActions;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.permission.PermissionHelper;
import app.permission.PermissionGuide;
import app.monitor.WidgetRefreshRunnable;
import app.monitor.WidgetTickRunnable;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AlarmDing;
import com.yl.model.AppMonitor;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;
import com.yl.model.Usage;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitFitBi;
import com.galtedex.meditationmode.act.TimeRecordBi;

import java.util.ArrayList;
import java.util.List;

public class MonitorDarkWw extends AppWidgetProvider {

    /**
     * Taken from the app context when the instance is created; bindAppRow uses it to load app
     * icons and labels.
     */
    public PackageManager packageManager = AppContext.context.getPackageManager();
    /**
     * Static, so every provider instance, including the new one created for each broadcast, posts
     * to the same queue.
     */
    public static Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh work runs on DeviceUtils.executor, off the main thread, with a new
            // MonitorDarkWw instance.
            WidgetRefreshRunnable refreshRunnable = new WidgetRefreshRunnable(new MonitorDarkWw());
            DeviceUtils.executor.execute(refreshRunnable);
            // Removing pending what-1 messages before posting the next one keeps at most one
            // refresh scheduled, even when onReceive has queued extra immediate ones.
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessageDelayed(1, 60000);
        }
    };

    /**
     * Index i in each of these arrays addresses the same row slot; each array has three entries,
     * which caps alarm rows and app rows at three.
     */
    public int[] alarmRowIds = new int[]{R.id.alarm_row_1, R.id.alarm_row_2, R.id.alarm_row_3};
    public int[] alarmProgressIds = new int[]{R.id.line_alarm_1, R.id.line_alarm_2, R.id.line_alarm_3};
    public int[] alarmTimeIds = new int[]{R.id.time_alarm_1, R.id.time_alarm_2, R.id.time_alarm_3};
    public int[] appRowIds = new int[]{R.id.app_row_1, R.id.app_row_2, R.id.app_row_3};
    public int[] appProgressIds = new int[]{R.id.line_use_1, R.id.line_use_2, R.id.line_use_3};
    public int[] appNameIds = new int[]{R.id.text_app_1, R.id.text_app_2, R.id.text_app_3};
    public int[] appTimeIds = new int[]{R.id.time_use_1, R.id.time_use_2, R.id.time_use_3};
    public int[] appIconIds = new int[]{R.id.image_icon_1, R.id.image_icon_2, R.id.image_icon_3};

    public static final int DEFAULT_OFFSET = 0;


    /**
     * 构造小部件视图
     */
    public RemoteViews buildViews(int layout, long monitorTime, List<Usage> usageList) {
        RemoteViews views = new RemoteViews(AppContext.context.getPackageName(), layout);

        // Any exception in this block is reported to analytics, and the views filled so far are
        // still returned.
        try {
            // --- 无权限/有权限
            boolean accessibilityEnabled = PermissionUtil.isAccessibilityEnabled();
            // The accessibility icon shows only while the service is off; tapping it sends
            // ACTION_ACCESS, which is wired below.
            views.setViewVisibility(R.id.image_access, accessibilityEnabled ? View.GONE : View.VISIBLE);

            // --- 无背景/有背景
            if (DingSettings.getInstance().isWidgetNoBg()) {
                views.setInt(R.id.widget_layout, "setBackgroundResource", R.color.widget_transparent);
            }

            // 全局已用监控时间
            if (monitorTime != 0) {
                // A monitorTime of zero means there are no statistics; the title then gets a
                // prompt further down instead.
                views.setTextViewText(R.id.text_title, Html.fromHtml(QuickActions.formatDurationHtml(monitorTime)));
            }

            // 点击开始
            Intent intent = new Intent();
            intent.setAction("com.galtedex.meditationmode.ACTION_START");
            intent.setComponent(new ComponentName(AppContext.context, MonitorDarkWw.class));
            // Each PendingIntent uses its own action and request code (0 to 3).
            views.setOnClickPendingIntent(R.id.view_bg, PendingIntent.getBroadcast(AppContext.context, 0, intent, 0));

            // 无障碍
            Intent accessIntent = new Intent();
            accessIntent.setAction("com.galtedex.meditationmode.ACTION_ACCESS");
            accessIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWw.class));
            views.setOnClickPendingIntent(R.id.image_access, PendingIntent.getBroadcast(AppContext.context, 1, accessIntent, 0));

            // 标题
            if (monitorTime == 0) { // 没有统计数据
                // With no statistics, a tap on the title sends ACTION_STATIC to this provider, and
                // onReceive opens the usage-access settings.
                views.setTextViewText(R.id.text_title, "点击开启统计权限");
                Intent statsIntent = new Intent();
                statsIntent.setAction("com.galtedex.meditationmode.ACTION_STATIC");
                statsIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWw.class));
                views.setOnClickPendingIntent(R.id.text_title, PendingIntent.getBroadcast(AppContext.context, 3, statsIntent, 0));
            } else { // 已有统计数据
                Intent recordIntent = new Intent();
                recordIntent.setAction("com.galtedex.meditationmode.ACTION_UPDATE");
                recordIntent.setComponent(new ComponentName(AppContext.context, TimeRecordBi.class));
                // With statistics, a tap on the title opens TimeRecordBi directly rather than
                // broadcasting.
                views.setOnClickPendingIntent(R.id.text_title, PendingIntent.getActivity(AppContext.context, 2, recordIntent, 0));
            }

            // 闹钟
            List<AlarmDing> alarms = AlarmScheduler.getInstance().getTodayAlarms();
            if (alarms.size() > 0) {
                // Only alarms whose startTime falls after the day start are kept.
                List<AlarmDing> futureList = new ArrayList<>();
                long dayStart = AlarmScheduler.getInstance().getDayStartMillis();
                for (int i = 0; i < alarms.size(); i++) {
                    if (alarms.get(i).startTime - dayStart > 0) {
                        futureList.add(alarms.get(i));
                    }
                }

                boolean finish = false;
                // Only the first three kept alarms fill rows; finish turns true once at least one
                // row is filled, and that hides the no-alarm text.
                for (int i = 0; i < futureList.size(); i++) {
                    if (i >= 3) break;
                    finish = true;
                    AlarmDing a = futureList.get(i);
                    long ding = a.startTime; // 开始时间
                    long now = System.currentTimeMillis(); // 当前时间
                    long max = 24 * 60 * 60 * 1000; // 1天
                    long past = now - ding;
                    long future = max + past;
                    // Progress is (one day + now - start) / one day * 100. An alarm due in 6 hours
                    // gives past = -6h and future = 18h, so 75. An alarm that started an hour ago
                    // gives about 104, which is clamped to 100.
                    float progress = future / (float) max * 100f;
                    int progressInt = (int) progress;
                    progressInt = Math.min(progressInt, 100);

                    views.setProgressBar(alarmProgressIds[i], 100, progressInt, false);
                    views.setTextViewText(alarmTimeIds[i], a.time);
                    views.setViewVisibility(alarmRowIds[i], View.VISIBLE);
                }

                views.setViewVisibility(R.id.text_no_alarm, finish ? View.GONE : View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.text_no_alarm, View.VISIBLE);
            }

            GlobalMonitor globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
            int size = 0;

            // 全局监控
            if (globalMonitor != null && globalMonitor.isOpen) {
                // A synthetic row for global monitoring. The package name "totalMonitor" makes
                // bindAppRow use the built-in icon, and the bar shows monitorTime against
                // limitTime.
                AppMonitor a = new AppMonitor();
                a.packageName = "totalMonitor";
                a.name = "全局监督";
                a.useTime = monitorTime;
                a.dayMonitorTime = globalMonitor.limitTime;
                bindAppRow(a, views, 0);
                size++;
            }

            // 单个监控
            if (size >= 3 || usageList == null) {
                // The usage rows are skipped when every slot is taken or no usage list was passed.
                return views;
            }

            // The free slots left. With global monitoring open, size is 1, so at most two usage
            // rows follow.
            int count = 3 - size;
            for (int i = 0; i < count; i++) {
                // 超出
                if (i >= usageList.size()) break;
                // 空安全
                Usage usage = usageList.get(i);
                // A null entry stops the filling, and later rows keep their previous state.
                if (usage == null) return views;

                AppMonitor a = new AppMonitor();
                a.packageName = usage.packageName;
                a.useTime = usage.useTime;
                // Each app's bar is measured against the total monitored time, so 30 minutes out
                // of 120 shows 25.
                a.dayMonitorTime = monitorTime;

                // size is the slot index, so usage rows follow the global row when it is present.
                bindAppRow(a, views, size);

                size++;
            }

        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }

        return views;
    }

    /**
     * Fills row slot i, which must be 0 to 2, with icon, name, progress bar and formatted usage
     * time.
     */
    public final void bindAppRow(AppMonitor a, RemoteViews views, int i) {
        views.setViewVisibility(appRowIds[i], View.VISIBLE);
        if ("totalMonitor".equals(a.packageName)) {
            views.setImageViewResource(appIconIds[i], R.drawable.icon_all);
        } else {
            try {
                // If the package is missing or the bitmap cannot be made, the error is
                // reported and a fallback icon and name are shown.
                ApplicationInfo ai = packageManager.getApplicationInfo(a.packageName, PackageManager.GET_META_DATA);
                Drawable drawable = ai.loadIcon(packageManager);
                // A name that is already set, such as the global row's, is kept; otherwise the
                // app's label is used.
                a.name = a.name == null ? ai.loadLabel(packageManager).toString() : a.name;
                if (drawable != null) {
                    int id = appIconIds[i];
                    // The bitmap uses ARGB_8888 when the drawable has any transparency and RGB_565
                    // when it is opaque.
                    Bitmap bitmap = Bitmap.createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ?
                                    Bitmap.Config.ARGB_8888 :
                                    Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                    views.setImageViewBitmap(id, bitmap);
                } else {
                    views.setImageViewResource(appIconIds[i], R.drawable.icon_for_update);
                }
            } catch (Exception ex) {
                MobclickAgent.reportError(AppContext.context, ex);
                views.setImageViewResource(appIconIds[i], R.drawable.icon_for_update);
                if (a.name == null) {
                    a.name = a.packageName;
                }
            }
        }
        views.setTextViewText(appNameIds[i], a.name);
        // Float division: 45 minutes of a 60-minute limit gives 75. A zero denominator gives
        // Infinity, which casts to Integer.MAX_VALUE and clamps to 100, or NaN, which casts to 0.
        float progress = a.useTime * 100f / a.dayMonitorTime;
        int progressInt = (int) progress;
        progressInt = Math.min(progressInt, 100);
        views.setProgressBar(appProgressIds[i], 100, progressInt, false);
        views.setTextViewText(appTimeIds[i], Html.fromHtml(QuickActions.formatDurationHtml(a.useTime)));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes standard widget broadcasts such as update to onUpdate; the custom
        // actions below are handled afterward.
        super.onReceive(context, intent);

        String action = intent.getAction();
        if ("com.galtedex.meditationmode.ACTION_START".equals(action)) {
            // Builds a session with the default duration and white list, sends it as JSON under
            // "ding-data", and launches HabitFitBi.
            Ding ding = new Ding(DingSettings.getInstance().getDefaultDuration());
            ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
            ding.content = "暂别手机，享受生活";
            Intent dingIntent = new Intent(AppContext.context, HabitFitBi.class);
            dingIntent.putExtra("ding-data", new Gson().toJson(ding));
            AppContext.context.startActivity(dingIntent);
        } else if ("com.galtedex.meditationmode.ACTION_ACCESS".equals(action)) {
            // A WidgetTickRunnable bound to this provider is stored as the permission callback
            // before the hint is shown.
            PermissionUtil.callback = new WidgetTickRunnable(this);
            PermissionHelper.getInstance().strategy.showAccessibilityHint(AppContext.context.getCurrentActivity());
        } else if ("com.galtedex.meditationmode.ACTION_STATIC".equals(action)) {
            // Usage-access settings are opened only on Lollipop or later; after that, a refresh
            // starts right away so the widget picks up the new permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 打开系统权限页面
                PermissionGuide guide = PermissionHelper.getInstance().strategy;
                guide.openUsageAccessSettings();
                guide.showImageToast(R.drawable.icon_for_hand, false);
                messageHandler.sendEmptyMessage(1);
            } else {
                Toast.makeText(context, "系统版本太低", Toast.LENGTH_SHORT).show();
            }
        } else if ("com.galtedex.meditationmode.ACTION_UPDATE".equals(action)) {
            // This queues an immediate refresh; handling it clears any other pending one, so only
            // one loop keeps running.
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Any pending refresh is replaced by one 500 ms later, which restarts the minute loop.
        messageHandler.removeMessages(1);
        messageHandler.sendEmptyMessageDelayed(1, 500);
    }

    public int getLayoutId() {
        // The dark layout; subclasses override this to use another layout.
        return R.layout.v1_dark_ww;
    }
}
