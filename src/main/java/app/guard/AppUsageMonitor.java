package app.guard;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageTracker;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.usage.UsageScheduler;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;

import java.util.Calendar;

/**
 * 应用监督:按前台页面匹配监督规则,超出每日时长、处于禁用时段或页面被监督时返回桌面并提示。
 * Fed by the accessibility service, or by MonitorManager's usage polling while it is off.
 */
public class AppUsageMonitor implements MonitorAccessibilityService.AccessibilityEventListener, UsageScheduler.ForegroundListener {
    public static AppUsageMonitor instance;
    /**
     * Nothing is checked before this time; set while the user is sent to a settings page.
     */
    public long suspendUntil;
    public String currentPackage;
    public AppMonitor currentMonitor;
    /**
     * End of the use the user declared for a launch-locked app; 0 when none.
     */
    public long oneUseDeadline;
    public MonitorCountdown countdown;

    public static AppUsageMonitor getInstance() {
        if (instance == null) {
            instance = new AppUsageMonitor();
        }
        return instance;
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        onForegroundChanged(event.getPackageName() + "/" + event.getClassName());
    }

    /**
     * page is "package/class". The check runs on the executor, since reading the usage stats is
     * slow.
     */
    @Override
    public void onForegroundChanged(final String page) {
        if (System.currentTimeMillis() < suspendUntil || DingOverlay.isDingRunning()) {
            return;
        }
        DeviceUtils.executor.execute(() -> checkPage(page));
    }

    public synchronized void checkPage(String page) {
        String packageName = page.split("/")[0];
        // The notification shade and the keyboard do not leave the app.
        if ("com.android.systemui".equals(packageName)) {
            return;
        }
        MonitorManager manager = MonitorManager.getInstance();
        if (manager.packageMonitors == null) {
            manager.reloadMonitorMaps();
        }
        if (!packageName.equals(currentPackage)) {
            // Leaving a monitored app stops its count and remembers when it was left.
            if (currentMonitor != null) {
                currentMonitor.lastExitTime = System.currentTimeMillis();
                cancelTimer();
                FloatCountdown.scheduleTeardown();
                currentMonitor = null;
            }
            currentPackage = packageName;
        }
        AppMonitor pageMonitor = manager.classMonitors.get(page);
        if (pageMonitor != null && isMonitoredToday(pageMonitor) && getDisableWaitTime(pageMonitor) == -1) {
            if (!TextUtils.isEmpty(pageMonitor.text)) {
                // Only a page showing the text is blocked. checkDuration is the seconds the page may stay
                // open before the check.
                DeviceUtils.mainHandler.postDelayed(() -> DeviceUtils.executor.execute(
                        new RecordSearchTask(this, pageMonitor.text, pageMonitor, pageMonitor.name)), pageMonitor.checkDuration * 1000);
            } else {
                DeviceUtils.mainHandler.postDelayed(new PageMonitorTask(this, pageMonitor), pageMonitor.checkDuration * 1000);
            }
            return;
        }
        AppMonitor monitor = manager.packageMonitors.get(packageName);
        if (monitor == null || !isMonitoredToday(monitor) || monitor == currentMonitor) {
            return;
        }
        // Emergency use granted from the tip keeps the app open for a while.
        if (monitor.beforeTimeCanUse > System.currentTimeMillis()) {
            return;
        }
        long waitTime = getDisableWaitTime(monitor);
        if (waitTime == -1) {
            DeviceUtils.mainHandler.post(new AppSupervisionTask(this, monitor));
            return;
        }
        monitor.useTime = UsageTracker.getInstance().getAppUsageTime(packageName);
        long remaining = monitor.dayMonitorTime - monitor.useTime;
        if (remaining <= 0) {
            DeviceUtils.mainHandler.post(new AppMonitorTask(this, monitor));
            return;
        }
        // The count ends at the daily limit or at the next disabled period, whichever comes first.
        if (waitTime > 0 && waitTime < remaining) {
            remaining = waitTime;
        }
        currentMonitor = monitor;
        if (monitor.launchLock) {
            DeviceUtils.mainHandler.post(new LaunchLockTask(this, remaining, packageName, monitor));
        } else {
            // A one-use deadline belongs to a launch-locked app only.
            oneUseDeadline = 0;
            DeviceUtils.mainHandler.post(new UsageTimeTask(this, remaining, packageName));
        }
    }

    /**
     * repeat holds Calendar.DAY_OF_WEEK values; null means every day.
     */
    public boolean isMonitoredToday(AppMonitor monitor) {
        return monitor.isOpen && (monitor.repeat == null || monitor.repeat.contains(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * -1 while now lies in one of the monitor's disabled periods, else the time until the next one
     * starts today, or 0 when none is left today. Periods are times of day on 1 January 1970 and a
     * start after the end runs past midnight.
     */
    public long getDisableWaitTime(AppMonitor monitor) {
        if (monitor.disableList == null || monitor.disableList.isEmpty()) {
            return 0;
        }
        long now = AlarmScheduler.getInstance().getDayStartMillis();
        long waitTime = 0;
        for (DisableTime time : monitor.disableList) {
            if (time.startTime > time.endTime) {
                if (now >= time.startTime || now <= time.endTime) {
                    return -1;
                }
            } else if (now >= time.startTime && now <= time.endTime) {
                return -1;
            }
            if (time.startTime > now && (waitTime == 0 || time.startTime - now < waitTime)) {
                waitTime = time.startTime - now;
            }
        }
        return waitTime;
    }

    /**
     * Called on the main thread with the time the app may still stay in front.
     */
    public synchronized void startCountdown(long millis) {
        cancelTimer();
        countdown = new MonitorCountdown(this, currentMonitor, millis);
        countdown.start();
    }

    public synchronized void cancelTimer() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }

    /**
     * The user declared how long the launch-locked app is used; deadline is epoch ms. The float
     * switches to that time and the monitor list keeps it for the 30 s return rule.
     */
    public void setOneUseTime(AppMonitor monitor, long deadline) {
        oneUseDeadline = deadline;
        monitor.oneUseCanTime = deadline;
        MonitorManager.getInstance().saveMonitorList(MonitorManager.getInstance().monitorList);
        if (DeviceUtils.getConfigBoolean("monitor_float_long", true)) {
            FloatCountdown.getInstance().show(monitor.packageName, deadline - System.currentTimeMillis());
        }
    }

    /**
     * Sends the user home and shows the restriction tip for the app or page.
     */
    public void blockApp(AppMonitor monitor, String reason) {
        synchronized (this) {
            cancelTimer();
            FloatCountdown.scheduleTeardown();
            currentMonitor = null;
            currentPackage = null;
        }
        MobclickAgent.onEvent(AppContext.context, "monitor_block");
        try {
            if (PermissionUtil.isAccessibilityEnabled()) {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(home);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String page = monitor.className != null ? monitor.className : monitor.packageName;
        String title = reason;
        try {
            PackageManager pm = AppContext.context.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(monitor.packageName, 0)) + "·" + reason;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceUtils.mainHandler.post(new RestrictedAppDialogTask(this, page, title, monitor));
    }
}
