package com.galtedex.meditationmode.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageMonitor;
import app.ding.alarm.UsageTracker;
import app.ding.receiver.GlobalMonitorReceiver;
import app.guard.AppBlockMonitor;
import app.guard.AppUsageMonitor;
import app.guard.CountdownFloatView;
import app.guard.DingOverlay;
import app.guard.FloatCountdown;
import app.guard.InstalledAppCache;
import app.guard.UninstallGuard;
import app.meditation.prompt.HabitManager;
import app.monitor.PageInspectorView;
import app.monitor.PasswordKeypad;
import app.prefs.ComponentRegistry;
import app.session.UserSession;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.usage.UsageScheduler;
import app.util.DeviceUtils;

/**
 * What Android provides around the supervision jobs: installed apps, the usage access grant, the
 * usage events it records, and tasks run in order on the test thread (the app's own executor is a
 * thread pool). Singletons of the app outlive a test under Robolectric, so they are cleared here.
 */
final class MonitorHost {
    static final String GAME = "com.example.game";
    static final String GAME_PAGE = GAME + ".MainActivity";
    static final String VIDEO = "com.example.video";

    static void reset() {
        // the provider Android creates before the app (WorkManager's start)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galtedex.meditationmode.androidx-startup");
        clear();
        // registered once as APPOj registers it: a singleton left by an earlier test belongs to
        // the application of that test
        try {
            AppContext.context.unregisterReceiver(GlobalMonitorReceiver.instance);
        } catch (Exception stale) {
        }
        GlobalMonitorReceiver.instance = null;
        GlobalMonitorReceiver.getInstance();
        usageAccess(false);
        DeviceUtils.executor = new AbstractExecutorService() {
            boolean shut;
            public void execute(Runnable r) { r.run(); }
            public void shutdown() { shut = true; }
            public List<Runnable> shutdownNow() { shut = true; return Collections.emptyList(); }
            public boolean isShutdown() { return shut; }
            public boolean isTerminated() { return shut; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        };
    }

    static void installGameAndVideo() {
        installApp(GAME, "游戏");
        installApp(VIDEO, "视频");
    }

    static void installApp(String pkg, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.uid = 10100;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(AppContext.context.getPackageManager()).installPackage(info);
        shadowOf(AppContext.context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".MainActivity";
        ri.activityInfo.applicationInfo = app;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppContext.context.getPackageManager()).addResolveInfoForIntent(launcher, ri);
    }

    /** Drops the app's singletons this host's tests meet, so that no test sees another's. */
    static void clear() {
        MonitorManager.instance = null;
        UsageMonitor.instance = null;
        UsageTracker.instance = null;
        AppUsageMonitor.instance = null;
        InstalledAppCache.instance = null;
        UsageScheduler.instance = null;
        PermissionUtil.accessibilityService = null;
        if (FloatCountdown.instance != null && FloatCountdown.instance.timer != null) {
            FloatCountdown.instance.timer.cancel();
        }
        FloatCountdown.instance = null;
        DingOverlay.instance = null;
        DingSettings.instance = null;
        AlarmScheduler.instance = null;
        AppBlockMonitor.instance = null;
        UninstallGuard.instance = null;
        UserSession.instance = null;
        HabitManager.instance = null;
        ComponentRegistry.instance = null;
        CountdownFloatView.instance = null;
        PageInspectorView.instance = null;
        PasswordKeypad.instance = null;
        PasswordKeypad.rootLayout = null;
    }

    /** Usage access is off until the user allows it (Robolectric's default would allow it). */
    static void usageAccess(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) AppContext.context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppContext.context.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static void grantUsageAccess() {
        usageAccess(true);
    }

    /** Android records a resume and a pause for each visit of an activity. */
    static void visit(String pkg, String cls, long from, long to) {
        event(pkg, cls, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        if (to > 0) event(pkg, cls, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    static void event(String pkg, String cls, long time, int type) {
        UsageStatsManager usm = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls).setTimeStamp(time).setEventType(type).build());
    }

    static long minutesAgo(double minutes) {
        return System.currentTimeMillis() - (long) (minutes * 60000);
    }

    /** Milliseconds since local midnight. */
    static long sinceMidnight() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 3600000L + c.get(Calendar.MINUTE) * 60000L + c.get(Calendar.SECOND) * 1000L;
    }

    /** A time of day as the app stores one ("HH:mm" parsed: the clock time on 1 January 1970). */
    static long timeOfDay(long shiftFromNow) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + shiftFromNow);
        c.set(1970, Calendar.JANUARY, 1);
        return c.getTimeInMillis();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lays out a list so its rows exist, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static ComponentName component(Intent intent) {
        return intent.getComponent();
    }

    private MonitorHost() {}
}
