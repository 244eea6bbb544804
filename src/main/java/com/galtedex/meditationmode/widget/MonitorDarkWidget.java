/*
 * Home-screen widget provider that shows total usage time, up to three upcoming alarms with
 * progress toward their start, and up to three app rows with usage bars, and handles taps on its
 * buttons. A static main-thread handler drives the refresh loop: each message hands a RefreshTask
 * to AppUtils.executor and reschedules itself a minute later, and onUpdate and some taps restart
 * it. buildRemoteViews fills a RemoteViews from the total time and usage list and hands each app
 * row to bindAppRow, which reads the dayOfWeek field that buildRemoteViews sets first. Taps come
 * back to this class as broadcasts carrying one of the ACTION constants, and onReceive dispatches
 * them to start a session, request access, open usage settings, refresh, or edit the motivational
 * line.
 */
package com.galtedex.meditationmode.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import base.tools.AndroidUtils;

import c.j.b.i;

import core.common.AppContext;
import core.common.AppStatus;
import core.common.AppUtils;
import core.common.ServiceRegistry;
import core.module.dialog.DescDialog;
import core.module.monitor.UsageCalculator;
import core.module.monitor.store.AlarmStore;
import core.module.monitor.store.DataManager;
import core.module.monitor.store.DingSettings;
import core.permission.FloatWindowManager;
import core.ui.main.widget.AccessCallback;
import core.ui.main.widget.DescCallback;
import core.ui.main.widget.RefreshTask;

import com.yl.model.AlarmDing;
import com.yl.model.AppMonitor;
import com.yl.model.CanDurationTime;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;
import com.yl.model.Usage;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitFitDing;
import com.galtedex.meditationmode.act.TimeRecordDing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonitorDarkWidget extends AppWidgetProvider {

    /**
     * Static handler on the main looper, shared by every instance of the provider; message what 1
     * is the only one used. Each message queues a RefreshTask on AppUtils.executor, so the refresh
     * work runs off the main thread.
     */
    public static Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppUtils.executor.execute(new RefreshTask(this));
            // Clearing pending what-1 messages before scheduling the next keeps a single chain
            // alive when onUpdate or a tap sends an extra message; without it each extra send
            // would start another minute-by-minute loop.
            refreshHandler.removeMessages(1);
            // 1分钟刷新1次
            refreshHandler.sendEmptyMessageDelayed(1, 60000);
        }
    };

    /**
     * Alarm row view ids by slot 0 to 2: slot i uses the i-th entry of all three alarm arrays, so
     * at most three alarm rows can be filled.
     */
    public int[] alarmContainerIds = new int[]{
            R.id.alarm1_container,
            R.id.alarm2_container,
            R.id.alarm3_container
    };
    public int[] alarmProgressIds = new int[]{
            R.id.alarm1_progress,
            R.id.alarm2_progress,
            R.id.alarm3_progress
    };
    public int[] alarmTextIds = new int[]{
            R.id.alarm1_text,
            R.id.alarm2_text,
            R.id.alarm3_text
    };


    /**
     * App row view ids, parallel by slot 0 to 2 across these five arrays; the index given to
     * bindAppRow must stay below 3.
     */
    public int[] appContainerIds = new int[]{
            R.id.app1_container,
            R.id.app2_container,
            R.id.app3_container
    };

    public int[] appProgressIds = new int[]{
            R.id.app1_progress,
            R.id.app2_progress,
            R.id.app3_progress
    };

    public int[] appNameIds = new int[]{
            R.id.app1_name,
            R.id.app2_name,
            R.id.app3_name
    };

    public int[] appUsageTextIds = new int[]{
            R.id.app1_usage_text,
            R.id.app2_usage_text,
            R.id.app3_usage_text
    };

    public int[] appIconIds = new int[]{
            R.id.app1_icon,
            R.id.app2_icon,
            R.id.app3_icon
    };

    public static final int ZERO_VALUE = 0;
    /**
     * Taken once in the constructor from the global AppContext.context, not from the Context
     * passed to the callbacks.
     */
    public PackageManager packageManager;
    /**
     * Calendar.DAY_OF_WEEK value (1 for Sunday through 7 for Saturday). buildRemoteViews writes it
     * and bindAppRow reads it, so bindAppRow sees zero or a stale day if it runs before
     * buildRemoteViews.
     */
    public int dayOfWeek;

    public MonitorDarkWidget() {
        this.packageManager = AppContext.context.getPackageManager();
    }

    /**
     * Subclasses override this to choose another layout; buildRemoteViews does not call it and
     * takes the layout id as a parameter instead.
     */
    public int getLayoutId() {
        return R.layout.main_widget_dark;
    }

    /**
     * A totalTime of zero is read as "no usage data" and switches the total text to a permission
     * prompt. Any exception is printed and the views filled so far are returned, so a failure
     * part-way leaves later rows at their layout defaults.
     */
    public RemoteViews buildRemoteViews(int layoutId, long totalTime, List<Usage> list) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(AppContext.context.getPackageName(), layoutId);

        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        try {

            // The access button stays visible only while AppStatus reports that access is not
            // granted.
            views.setViewVisibility(R.id.access_btn, AppStatus.isAccessGranted() ? View.GONE : View.VISIBLE);
            if (DingSettings.getInstance().isDarkMode()) {
                // Swaps the root background for a fixed resource id only in dark mode; otherwise
                // the layout's own background stays.
                views.setInt(R.id.widget_lin, "setBackgroundResource", 2131034281);
            }

            if (totalTime != 0) {
                views.setTextViewText(R.id.total_usage_text, Html.fromHtml(AppUtils.formatDurationHtml(totalTime)));
            }
            views.setTextViewText(R.id.desc_text, AppUtils.getString("jlyj", "为了更好的明天而战！！"));

            // Each tap target broadcasts back to this receiver with its own action and request
            // code (desc 2, start 0, access 1, refresh 3), so onReceive can tell the taps apart.
            Intent descIntent = new Intent();
            descIntent.setAction(ACTION_DESC);
            descIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWidget.class));
            views.setOnClickPendingIntent(R.id.desc_text, AndroidUtils.broadcastIntent(2, descIntent));

            Intent launchIntent = new Intent();
            launchIntent.setAction(ACTION_START);
            launchIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWidget.class));
            views.setOnClickPendingIntent(R.id.start_btn, AndroidUtils.broadcastIntent(0, launchIntent));

            Intent accessIntent = new Intent();
            accessIntent.setAction(ACTION_ACCESS);
            accessIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWidget.class));
            views.setOnClickPendingIntent(R.id.access_btn, AndroidUtils.broadcastIntent(1, accessIntent));

            // With zero total, tapping the text sends ACTION_STATIC, which opens the usage-stats
            // settings and triggers an immediate refresh.
            if (totalTime == 0) {
                views.setTextViewText(R.id.total_usage_text, "点击开启统计权限");
                // 点击刷新
                Intent refreshIntent = new Intent();
                refreshIntent.setAction(ACTION_STATIC);
                refreshIntent.setComponent(new ComponentName(AppContext.context, MonitorDarkWidget.class));
                views.setOnClickPendingIntent(R.id.total_usage_text, AndroidUtils.broadcastIntent(3, refreshIntent));
            } else {
                // With data, tapping the total opens the TimeRecordDing activity directly,
                // carrying the update action, instead of broadcasting to the widget.
                Intent totalIntent = new Intent();
                totalIntent.setAction("com.galtedex.meditationmode.ACTION_UPDATE");
                totalIntent.setComponent(new ComponentName(AppContext.context, TimeRecordDing.class));
                views.setOnClickPendingIntent(R.id.total_usage_text, AndroidUtils.activityIntent(2, totalIntent));
            }

            // getAlarms must return an ArrayList for this cast; otherwise the ClassCastException
            // lands in the catch below and the app rows are left unset.
            List<AlarmDing> alarmDingList =  (ArrayList<AlarmDing>)AlarmStore.getInstance().getAlarms();
            if (alarmDingList.size() > 0) {

                ArrayList<AlarmDing> waitToCalculates = new ArrayList<>();
                long now = AppUtils.now();
                // Keeps only alarms whose startTime is still ahead, in the store's order without
                // sorting, so the first three future alarms in that order are shown.
                for (int i = 0; i < alarmDingList.size(); i++) {
                    if (alarmDingList.get(i).startTime - now > 0) {
                        waitToCalculates.add(alarmDingList.get(i));
                    }
                }
                boolean hideSpaceText = false;
                for (int i = 0; i < waitToCalculates.size(); i++) {
                    if (i >= 3)
                        break;
                    hideSpaceText = true;
                    AlarmDing alarmDing =  waitToCalculates.get(i);

                    // Progress is how much of a 24-hour window (86,400,000 ms) has passed before
                    // the alarm starts. Example: 6 h left gives fraction 21,600,000, timeUsage
                    // 64,800,000, percentage 0.75, result 75.
                    long totalTimes = 1000 * 60 * 60 * 24;
                    long fraction = alarmDing.startTime - System.currentTimeMillis();
                    long timeUsage = (totalTimes - fraction);
                    float percentage = (timeUsage / (float) totalTimes);
                    int result = (int) (percentage * 100.0F);
                    result = Math.min(result, 100);
                    views.setProgressBar(alarmProgressIds[i], 100, result, false);
                    views.setTextViewText(alarmTextIds[i], alarmDing.time);

                    views.setViewVisibility(alarmContainerIds[i], View.VISIBLE);
                }
                // The spacer text shows when no alarm row was filled, which includes the case
                // where alarms exist but none is upcoming.
                views.setViewVisibility(R.id.hide_space_text, hideSpaceText ? View.GONE : View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.hide_space_text, View.VISIBLE);
            }

            int index = 0;
            GlobalMonitor gmonitor = DataManager.getInstance().getGlobalMonitor();
            // When the global monitor is on, slot 0 becomes a synthetic row keyed "totalMonitor"
            // that measures the total time against gmonitor.limitTime for today only; bindAppRow
            // recognises that key and uses the built-in icon.
            if (gmonitor != null && gmonitor.isOpen) {
                AppMonitor monitor = new AppMonitor();
                monitor.packageName = "totalMonitor";
                monitor.name = "全局监督";
                monitor.useTime = totalTime;
                monitor.canDurationTimes = new ArrayList<>();
                CanDurationTime dt = new CanDurationTime();
                dt.duration = gmonitor.limitTime;

                dt.repeat = new ArrayList<>();
                dt.repeat.add(dayOfWeek);
                monitor.canDurationTimes.add(dt);
                bindAppRow(monitor, views, index);
                index++;
            }

            // The remaining slots take list entries in order: two apps after a global row,
            // otherwise three. A null entry stops building and returns the views at once, leaving
            // later slots as they are.
            if (index < 3 && list != null) {
                int size = 3 - index;
                for (int i = 0; i < size; i++) {

                    if (i >= list.size())
                        break;

                    Usage app = list.get(i);

                    if (app == null)
                        return views;

                    AppMonitor monitor = new AppMonitor();
                    monitor.packageName = app.packageName;
                    monitor.useTime = app.useTime;
                    monitor.canDurationTimes = new ArrayList<>();
                    CanDurationTime dt = new CanDurationTime();
                    // Each app row gets a single duration entry equal to totalTime, repeating only
                    // on today, so the limit getLimitTime sees for the row comes from the day's
                    // total usage.
                    dt.duration = totalTime;

                    dt.repeat = new ArrayList<>();
                    dt.repeat.add(dayOfWeek);
                    monitor.canDurationTimes.add(dt);
                    bindAppRow(monitor, views, index);
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return views;
    }

    /**
     * Makes slot index visible and fills its icon, name, progress bar and usage text; index must
     * be 0 to 2.
     */
    public final void bindAppRow(AppMonitor monitor, RemoteViews views, int index) {
        views.setViewVisibility(appContainerIds[index], View.VISIBLE);
        if ("totalMonitor".equals(monitor.packageName)) {
            views.setImageViewResource(appIconIds[index], R.drawable.timerecord_ding);
        } else {
            // Any failure in the package lookup, such as a package that is no longer installed, is
            // swallowed, which leaves the icon unset and the name possibly null.
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(monitor.packageName, PackageManager.GET_META_DATA);
                Drawable drawable = info.loadIcon(packageManager);
                // An explicit name, such as the global row's, is kept; otherwise the app's label
                // is used.
                if (monitor.name == null)
                    monitor.name = info.loadLabel(packageManager).toString();
                if (drawable != null) {
                    // RemoteViews takes a bitmap here rather than a Drawable, so the icon is
                    // converted first.
                    Bitmap bitmap = AndroidUtils.drawableToBitmap(drawable);
                    views.setImageViewBitmap(appIconIds[index], bitmap);
                } else {
                    views.setImageViewResource(appIconIds[index], R.drawable.r2_app);
                }
            } catch (Exception e) {
            }
        }

        views.setTextViewText(appNameIds[index], monitor.name);

        int progress = 0;
        long total = monitor.useTime;
        // Float division: 30 minutes of use against a 120-minute limit gives 25. A zero limit
        // gives Infinity, which casts to Integer.MAX_VALUE and is capped to 100, or NaN when use
        // is also zero, which casts to 0.
        float percentage = total * 100.0F / UsageCalculator.getInstance().getLimitTime(monitor, dayOfWeek);
        progress = (int) percentage;
        progress = Math.min(progress, 100);
        views.setProgressBar(appProgressIds[index], 100, progress, false);
        views.setTextViewText(appUsageTextIds[index], Html.fromHtml(AppUtils.formatDurationHtml(monitor.useTime)));

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as update to onUpdate, before the
        // custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();

        if (ACTION_START.equals(action)) {
            // Starts a session with the default time, the whitelist and a fixed message; the Ding
            // goes to HabitFitDing as the string from helper.g under "ding-data". NEW_TASK is
            // required because the activity starts from a non-activity context.
            Ding ddcusTomize = new Ding(DingSettings.getInstance().getDefaultTime());
            ddcusTomize.whiteAppList = DingSettings.getInstance().getWhiteAppList();
            ddcusTomize.content = "暂别手机，享受生活";
            Intent pactIntent = new Intent(AppContext.context, HabitFitDing.class);
            i helper = new i();
            String json = helper.g(ddcusTomize);
            pactIntent.putExtra("ding-data", json);
            pactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(pactIntent);
        } else if (ACTION_ACCESS.equals(action)) {
            //权限开启逻辑
            AppStatus.accessCallback = new AccessCallback(MonitorDarkWidget.this);
            // The callback is stored in the static AppStatus field before requestAccess runs, so
            // it is already in place when the request completes.
            FloatWindowManager helper = FloatWindowManager.getInstance();
            helper.requestAccess();
        } else if (ACTION_STATIC.equals(action)) {
            //权限开启逻辑
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Usage-stats settings need API 21. The refresh is sent at once, before the user
                // returns from settings, and later changes are picked up by the minute loop.
                FloatWindowManager helper = FloatWindowManager.getInstance();
                helper.openUsageStatsSettings();
                refreshHandler.sendEmptyMessage(1);
            } else {
                Toast.makeText(context, "系统版本太低", Toast.LENGTH_SHORT).show();
            }
        } else if ("com.galtedex.meditationmode.ACTION_UPDATE".equals(action)) {

            // Immediate refresh; handleMessage then reschedules the minute loop from now.
            refreshHandler.sendEmptyMessage(1);
        } else if (ACTION_DESC.equals(action)) {
            try {
                // Dialog failures are caught and printed so the receiver still returns normally.
                DescDialog dialog = ServiceRegistry.getInstance().showDialog(DescDialog.class);
                dialog.inputView.setMinLines(1);
                dialog.titleView.setText("激励语句");
                dialog.inputView.setHint("请输入激励语句");
                dialog.callback = new DescCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each system update drops any pending minute tick and restarts the loop with a first
        // refresh after 500 ms.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Actions for the widget's tap broadcasts; the update action is written inline in
     * buildRemoteViews and onReceive instead of here.
     */
    public static final String ACTION_ACCESS = "com.galtedex.meditationmode.ACTION_ACCESS";
    public static final String ACTION_STATIC = "com.galtedex.meditationmode.ACTION_STATIC";
    public static final String ACTION_DESC = "com.galtedex.meditationmode.ACTION_DESC";
    public static final String ACTION_START = "com.galtedex.meditationmode.ACTION_START";
}
