/*
 * Runnable that blocks the given app through the usageMonitor of its MonitorCountdown, using the
 * same app-supervision label as AppMonitorTask.
 */
package app.guard;

import com.yl.model.AppMonitor;

public final class AppMonitorAlertTask implements Runnable {
    public final MonitorCountdown owner;
    public final AppMonitor monitor;

    @Override
    public final void run() {
        this.owner.usageMonitor.blockApp(this.monitor, "应用监督");
    }

    public AppMonitorAlertTask(MonitorCountdown monitorCountdown, AppMonitor appMonitor) {
        this.owner = monitorCountdown;
        this.monitor = appMonitor;
    }
}
