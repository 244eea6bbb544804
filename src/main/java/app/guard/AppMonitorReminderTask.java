/*
 * Its run body matches AppMonitorAlertTask's line for line: it blocks the given app through the
 * owner's usageMonitor with the app-supervision label.
 */
package app.guard;

import com.yl.model.AppMonitor;

public final class AppMonitorReminderTask implements Runnable {
    public final MonitorCountdown owner;
    public final AppMonitor monitor;

    @Override
    public final void run() {
        this.owner.usageMonitor.blockApp(this.monitor, "应用监督");
    }

    public AppMonitorReminderTask(MonitorCountdown monitorCountdown, AppMonitor appMonitor) {
        this.owner = monitorCountdown;
        this.monitor = appMonitor;
    }
}
