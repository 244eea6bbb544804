/*
 * Keeps the per-app monitor list and the global monitor as JSON under two config keys, and chooses
 * how foreground changes are watched. Saving the list rebuilds in-memory maps of open monitors
 * keyed by class or package name. If any monitor is open, either AppUsageMonitor is registered
 * with the accessibility service or, without accessibility, UsageScheduler polling starts and
 * calls back onForegroundChanged. Saving the global monitor refreshes UsageMonitor's copy and
 * rechecks its limit straight away.
 */
package app.ding.alarm;

import android.os.Build;
import android.text.TextUtils;

import app.guard.AppUsageMonitor;
import app.guard.DingOverlay;
import app.guard.MonitorAccessibilityService;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.usage.UsageScheduler;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;
import com.yl.model.GlobalMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quick.actions.QuickActions;

public class MonitorManager implements UsageScheduler.ForegroundListener {
    public static MonitorManager instance;
    /**
     * One shared Gson handles every read and write of both config keys.
     */
    public static com.google.gson.Gson gson = new com.google.gson.Gson();
    public List<AppMonitor> monitorList;
    /**
     * Open monitors that have no class name, keyed by package name; reloadMonitorMaps replaces the
     * whole map.
     */
    public Map<String, AppMonitor> packageMonitors;
    /**
     * Open monitors that name a class, keyed by class name; such a monitor goes only here, not
     * into packageMonitors.
     */
    public Map<String, AppMonitor> classMonitors;
    public UsageScheduler scheduler;
    public boolean monitorEnabled;

    public static MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        }
        return instance;
    }

    /**
     * Forwards each foreground activity reported by the scheduler to AppUsageMonitor.
     */
    @Override
    public void onForegroundChanged(String activity) {
        AppUsageMonitor.getInstance().onForegroundChanged(activity);
    }

    /**
     * Reads both configs fresh from storage rather than the cached maps, so the result reflects
     * the saved state even before reloadMonitorMaps runs.
     */
    public boolean hasOpenMonitor() {
        GlobalMonitor globalMonitor = getGlobalMonitor();
        if (globalMonitor != null && globalMonitor.isOpen) {
            return true;
        }
        List<AppMonitor> monitorList = getMonitorList();
        if (monitorList != null && monitorList.size() > 0) {
            for (int i = 0; i < monitorList.size(); i++) {
                AppMonitor monitor = monitorList.get(i);
                if (monitor.isOpen) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polling is only the fallback, so it returns at once when accessibility is enabled. While
     * monitorEnabled is false, each call rechecks the usage-stats permission on Lollipop and
     * later; below Lollipop the flag is simply set true.
     */
    public void startMonitoring() {
        if (PermissionUtil.isAccessibilityEnabled()) return;
        if (!monitorEnabled) {
            monitorEnabled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                monitorEnabled = UsageTracker.getInstance().hasUsageStatsPermission();
            }
        }
        if (!monitorEnabled) return;
        if (scheduler == null) {
            scheduler = new UsageScheduler();
        }
        try {
            // Polling is skipped while a ding is running or when no package-level monitor is open,
            // so class-only monitors alone never start it.
            if (DingOverlay.isDingRunning()) return;
            if (packageMonitors == null || packageMonitors.isEmpty()) return;
            scheduler.startMonitoring(this, Integer.MAX_VALUE);
            QuickActions.startNotifyService();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }

    }


    public void stopMonitoring() {
        try {
            if (scheduler != null) scheduler.stop();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public GlobalMonitor getGlobalMonitor() {
        // A missing or empty config yields null rather than a default monitor, so callers must
        // check for null.
        String jsonString = DeviceUtils.getConfigStringWithDefault("global_monitor_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, GlobalMonitor.class);
        }
        return null;
    }

    public List<AppMonitor> getMonitorList() {
        String jsonString = DeviceUtils.getConfigStringWithDefault("monitor_list_data", "");
        if (!TextUtils.isEmpty(jsonString)) {
            // The TypeToken keeps the element type, so Gson builds AppMonitor objects instead of
            // plain maps.
            return gson.fromJson(jsonString, new com.google.gson.reflect.TypeToken<List<AppMonitor>>() {
            }.getType());
        }
        return null;
    }

    public void saveGlobalMonitor(GlobalMonitor monitor) {
        if (monitor == null) return;
        String jsonString = gson.toJson(monitor);
        DeviceUtils.putConfigString("global_monitor_config", jsonString);
        // The service info is applied only while the connected service reports infoConfigured as
        // false.
        MonitorAccessibilityService accessibilityService = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
        if (accessibilityService != null && !accessibilityService.infoConfigured) {
            accessibilityService.applyServiceInfo();
        }
        UsageMonitor usageMonitor = UsageMonitor.getInstance();
        // Reads back the JSON just written so UsageMonitor holds a fresh object, then rechecks the
        // limit at once. This can raise the overlay or reschedule the work.
        usageMonitor.globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
        usageMonitor.checkGlobalMonitor();
    }

    public void saveMonitorList(List<AppMonitor> monitorList) {
        if (monitorList == null) return;
        String jsonString = gson.toJson(monitorList);
        DeviceUtils.putConfigString("monitor_list_data", jsonString);
        // Rebuilds the maps from the JSON just written, which also starts monitoring if any entry
        // is open.
        reloadMonitorMaps();
        MonitorAccessibilityService accessibilityService = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
        if (accessibilityService != null && !accessibilityService.infoConfigured) {
            accessibilityService.applyServiceInfo();
        }

    }

    //加载监控列表并生成相应的hash表
    public void reloadMonitorMaps() {
        boolean monitorOpen = false;
        // The maps are filled as locals and assigned only at the end, so the fields never point at
        // a half-filled map.
        final Map<String, AppMonitor> packageMonitors = new HashMap<>();
        final Map<String, AppMonitor> classMonitors = new HashMap<>();
        this.monitorList = MonitorManager.getInstance().getMonitorList();
        if (monitorList != null) {
            for (int i = 0; i < this.monitorList.size(); i++) {
                // Closed monitors are left out of both maps but stay in monitorList.
                if (monitorList.get(i).isOpen) {
                    monitorOpen = true;
                    AppMonitor monitor = monitorList.get(i);
                    if (monitor.className != null) {
                        // A later entry with the same key replaces an earlier one, so only the
                        // last open monitor per class or package is kept.
                        classMonitors.put(monitor.className, monitor);
                    } else {
                        packageMonitors.put(monitor.packageName, monitor);
                    }
                }
            }
        } else {
            // An empty list replaces null so monitorList can be iterated without a check.
            this.monitorList = new ArrayList<>();
        }
        this.packageMonitors = packageMonitors;
        this.classMonitors = classMonitors;

        if (monitorOpen) {
            try {
                // Accessibility events are preferred; otherwise the code falls back to usage-stats
                // polling through startMonitoring.
                if (PermissionUtil.isAccessibilityEnabled()) {
                    ((MonitorAccessibilityService) PermissionUtil.accessibilityService).addEventListener(AppUsageMonitor.getInstance());
                } else {
                    MonitorManager.getInstance().startMonitoring();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }
}
