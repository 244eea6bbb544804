/*
 * Deferred action that blocks the monitored app with AppUsageMonitor.blockApp under the
 * app-supervision label; PageMonitorTask is the page-level twin.
 */
package app.guard;

import com.yl.model.AppMonitor;

public final class AppMonitorTask implements Runnable {
    public final AppUsageMonitor owner;
    public final AppMonitor monitor;

    @Override
    public final void run() {
        this.owner.blockApp(this.monitor, "应用监督");
    }

    public AppMonitorTask(AppUsageMonitor appUsageMonitor, AppMonitor appMonitor) {
        this.owner = appUsageMonitor;
        this.monitor = appMonitor;
    }
}
