/*
 * Enforces the global daily screen-time limit. checkGlobalMonitor compares the configured limit
 * with today's foreground time from getRemainingTime. Once the time is used up it posts a ding
 * that lasts until 23:59:59. Otherwise it schedules a unique GlobalMonitorWork for when the time
 * would run out and, if the float option is on, posts a DingCancelTask with the same delay. A
 * separate static part registers a single close-system-dialogs receiver through track.
 */
package app.ding.alarm;

import android.app.usage.UsageEvents;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.usage.UsageStatsManager;
import android.os.Build;
import android.text.TextUtils;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.text.CalendarUtils;
import app.util.DeviceUtils;

import com.yl.ding.work.GlobalMonitorWork;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UsageMonitor {

    public static UsageMonitor instance;
    /**
     * Cached global config. MonitorManager.saveGlobalMonitor replaces it, and checkGlobalMonitor
     * reloads it only when it is null.
     */
    public GlobalMonitor globalMonitor;
    /**
     * The standalone key receiver registered by track while the accessibility service is not
     * dispatching broadcasts; the service unregisters it when it connects.
     */
    public static BroadcastReceiver usageReceiver;

    /**
     * Registers one new instance of the receiver class for the close-system-dialogs broadcast and
     * keeps it in usageReceiver. A second call while one is kept does nothing.
     */
    public static void track(Class<? extends BroadcastReceiver> receiverClass) {
        // usageReceiver must be set back to null by whoever unregisters the receiver before track
        // can register again.
        if (usageReceiver != null) {
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure is printed and
            // leaves usageReceiver null, so a later call tries again.
            BroadcastReceiver receiver = receiverClass.newInstance();
            AppContext.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            usageReceiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UsageMonitor getInstance() {
        if (instance == null) {
            instance = new UsageMonitor();
        }
        return instance;
    }

    public UsageMonitor() {
        globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
    }

    public void checkGlobalMonitor() {
        if (globalMonitor == null) {
            globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
        }
        // A closed or missing global monitor returns here without touching any work scheduled
        // earlier.
        if (globalMonitor == null || !globalMonitor.isOpen) return;

        long delay = getRemainingTime();

        //已经达到使用限制,则启动提示
        if (delay <= 0) {
            //overlay已显示，则跳过
            if (DingOverlay.isOverlayShown()) {
                return;
            }
            // Alarm id 5000 matches the ding built below, so snoozing that ding suppresses it.
            if (AlarmScheduler.getInstance().isAlarmSnoozed(5000)) {//稍后提醒生效
                return;
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // No ding is raised before 08:00, even when the limit is already used up.
            if (hour < 8) return;
            //计时闹钟提醒,23:59:59 自动消失闹钟
            Calendar timeTomorrow = CalendarUtils.newCalendar(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);
            timeTomorrow.set(Calendar.SECOND, 59);
            // The ding lasts until 23:59:59 today; at 22:00:00, timeDiff is about 7,199,000 ms.
            long timeDiff = timeTomorrow.getTimeInMillis() - System.currentTimeMillis();

            Ding ding = new Ding(timeDiff);
            ding.title = "全局监督";
            ding.alarmId = 5000;
            ding.content = "全局监督，今日使用时间已用完";
            ding.dingType = 5;
            // The allowed apps from settings always join the list. The monitor's own white list is
            // added if it is not empty; otherwise the global white list from settings is added.
            if (globalMonitor.whiteList != null && !globalMonitor.whiteList.isEmpty()) {
                List<String> apps = DingSettings.getInstance().getAllowedApps();
                apps.addAll(globalMonitor.whiteList);
                ding.whiteAppList = apps;
            } else {
                List<String> apps = DingSettings.getInstance().getAllowedApps();
                apps.addAll(DingSettings.getInstance().getGlobalWhiteList());
                ding.whiteAppList = apps;
            }
            ding.isStartSound = DingSettings.getInstance().isDingStartSound();
            ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();

            DingPostTask task = new DingPostTask(ding);
            // Posted to the main handler, so the ding starts on the UI thread.
            DeviceUtils.mainHandler.post(task);

            return;
        }

        // Fires when the remaining time would be used up by continuous use. REPLACE under the name
        // "global_monitor" keeps only the latest request, so each check reschedules the work
        // instead of stacking requests.
        androidx.work.OneTimeWorkRequest workRequest =
                new androidx.work.OneTimeWorkRequest.Builder(GlobalMonitorWork.class)
                        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                        .build();
        androidx.work.WorkManager.getInstance(AppContext.context).enqueueUniqueWork("global_monitor", androidx.work.ExistingWorkPolicy.REPLACE, workRequest);
        boolean dingFloatWindow = DeviceUtils.getConfigBoolean("globalMonitorFloat", false);//全局监督定时如果开启了全屏提示
        if (dingFloatWindow) {
            DingCancelTask dingCancelTask = new DingCancelTask(delay);
            DeviceUtils.mainHandler.post(dingCancelTask);
        }
    }


    //获取监督剩余时长
    public long getRemainingTime() {
        // The result is limitTime minus today's use in milliseconds and may be negative. For
        // example, a limit of 7,200,000 and use of 7,500,000 give -300,000, which
        // checkGlobalMonitor treats as used up.
        long limitTime = globalMonitor.limitTime;
        UsageTracker tracker = UsageTracker.getInstance();
        String ignoreApps = globalMonitor.ignoreApps;
        long totalUse;
        // ignoreApps is a single string matched with contains, so a package counts as ignored if
        // its name appears anywhere in that string.
        if (TextUtils.isEmpty(ignoreApps)) {
            totalUse = tracker.getTodayTotalUseTime();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //统计今日前台使用时长，跳过忽略的应用
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
            // Midnight today: newCalendar sets the hour and second, and the minute is zeroed here.
            Calendar calendar = CalendarUtils.newCalendar(Calendar.HOUR_OF_DAY, 0, Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            long endTime = System.currentTimeMillis();
            long startOfDay = calendar.getTimeInMillis();
            UsageEvents events = usageStatsManager.queryEvents(startOfDay, endTime);
            UsageEvents.Event event = new UsageEvents.Event();
            // cutoffTime is compared with each event's time of day shifted to 1 Jan 1970, so
            // foregrounds at or after that time of day are not counted.
            long cutoffTime = AlarmScheduler.getInstance().getDayStartMillis();
            String launcherPackage = DeviceUtils.getHomePackage();
            String eventPackage = null;
            long totalTime = 0L;
            int lastEventType = 0;
            long startTime = -1L;
            // The loop keeps at most one open foreground at a time. After it, a foreground that is
            // still open is counted up to now, provided the last event read, including a skipped
            // one, is not from this app.
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                eventPackage = event.getPackageName();
                // Events from this app, the home screen or ignored packages are skipped entirely,
                // so they never change startTime or lastEventType.
                if (TextUtils.isEmpty(eventPackage) || tracker.selfPackage.equals(eventPackage)
                        || eventPackage.equals(launcherPackage) || ignoreApps.contains(eventPackage)) {
                    continue;
                }
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    long timeStamp = event.getTimeStamp();
                    //只保留时分秒，用于和截止时间比较
                    calendar.setTimeInMillis(timeStamp);
                    calendar.set(Calendar.YEAR, 1970);
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    lastEventType = event.getEventType();
                    // A foreground at or before midnight, or past the cutoff time of day, clears
                    // startTime so its matching background is not counted.
                    if (startOfDay >= timeStamp || calendar.getTimeInMillis() >= cutoffTime) {
                        DeviceUtils.formatDate(timeStamp, "MM-dd HH:mm");
                        startTime = -1L;
                        continue;
                    }
                    startTime = timeStamp;
                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    // A background with no counted foreground, or a second background in a row, is
                    // dropped.
                    if (lastEventType == event.getEventType() || startTime <= 0L) {
                        startTime = -1L;
                        continue;
                    }
                    lastEventType = event.getEventType();
                    // For example, a foreground at 10:00:00 and a background at 10:05:00 add
                    // 300,000 ms. startTime then becomes 0, so a stray background before the next
                    // foreground is dropped.
                    totalTime = event.getTimeStamp() - startTime + totalTime;
                    startTime = 0L;
                }
            }
            //最后一个应用仍在前台，计入到当前时间
            totalUse = lastEventType == UsageEvents.Event.MOVE_TO_FOREGROUND && startTime > 0L && !TextUtils.isEmpty(eventPackage)
                    && !tracker.selfPackage.equals(eventPackage)
                    ? System.currentTimeMillis() - startTime + totalTime
                    : totalTime;
        } else {
            // Lollipop itself and older report no use when apps are ignored, so the full limit
            // remains.
            totalUse = 0L;
        }
        long delay = limitTime - totalUse;
        return delay;
    }
}
