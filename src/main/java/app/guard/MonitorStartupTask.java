/*
 * Startup work queued on DeviceUtils.executor when the service connects. It applies the service
 * info, reloads monitor maps, and adds UninstallGuard as an event listener when the uninstall
 * setting is on. It then stops UsageScheduler and, when no overlay is showing, checks global
 * monitoring.
 */
package app.guard;

import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageMonitor;
import app.usage.UsageScheduler;

public final class MonitorStartupTask implements Runnable {
    public final MonitorAccessibilityService service;

    @Override
    public final void run() {
        MonitorAccessibilityService monitorAccessibilityService = this.service;
        monitorAccessibilityService.applyServiceInfo();
        try {
            // Failures here and in the listener step are swallowed, so the later steps still run.
            MonitorManager.getInstance().reloadMonitorMaps();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            if (DingSettings.getInstance().isUninstall()) {
                monitorAccessibilityService.addEventListener(UninstallGuard.getInstance());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        UsageScheduler.getInstance().stop();
        if (!DingOverlay.isOverlayShown()) {
            UsageMonitor.getInstance().checkGlobalMonitor();
        }
    }

    public MonitorStartupTask(MonitorAccessibilityService monitorAccessibilityService) {
        this.service = monitorAccessibilityService;
    }
}
