package com.galtedex.meditationmode.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import app.ding.alarm.UsageTracker;
import app.monitor.PageInspectorView;
import app.prefs.AppContext;
import clipboard.SetTextRunnable;
import app.util.DeviceUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the foreground app every 500 ms on a timer thread and posts the result to the main thread.
 */
public class UsageService extends Service {

    /**
     * Static flag read by the timer task, which posts results only while it is true.
     */
    public static boolean running;
    public Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        PageInspectorView.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One timer per service instance, so repeated start commands don't stack extra tasks.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new UsageCheckTask(), 0, 500L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        // When "currentAct" is set, removing the task schedules a restart of this service 500 ms
        // later. FLAG_ONE_SHOT lets that pending intent fire once.
        if (DeviceUtils.getConfigBoolean("currentAct", false)) {
            Intent sendIntent = new Intent(getApplicationContext(), this.getClass());
            sendIntent.setPackage(getPackageName());
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, sendIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    public class UsageCheckTask extends TimerTask {

        @Override
        public void run() {
            UsageTracker.getInstance();
            String usage;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before API 21, the top running task is reported as "package\nclass".
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                usage = runningTasks.get(0).topActivity.getPackageName() + "\n"
                        + runningTasks.get(0).topActivity.getClassName();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                UsageEvents events = ((UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE))
                        .queryEvents(currentTimeMillis - 10176, currentTimeMillis);
                String foregroundPackage = null;
                String foregroundClass = null;
                // Track the last app moved to the foreground that has not moved back out
                while (events.hasNextEvent()) {
                    UsageEvents.Event event = new UsageEvents.Event();
                    events.getNextEvent(event);
                    int eventType = event.getEventType();
                    if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        foregroundPackage = event.getPackageName();
                        foregroundClass = event.getClassName();
                    } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND
                            && event.getPackageName().equals(foregroundPackage)) {
                        foregroundPackage = null;
                    }
                }
                if (foregroundPackage != null) {
                    // This format, "package/class", differs from the pre-21 "package\nclass".
                    usage = foregroundPackage + "/" + foregroundClass;
                } else {
                    usage = null;
                }
            }
            // A null result posts nothing, so the previously shown text stays.
            if (usage != null && running) {
                SetTextRunnable setTextRunnable = new SetTextRunnable(usage);
                DeviceUtils.mainHandler.post(setTextRunnable);
            }
        }
    }

}
