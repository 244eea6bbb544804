/*
 * Deferred action that blocks the monitored target through AppUsageMonitor.blockApp with the
 * page-supervision label, the page counterpart of AppMonitorTask.
 */
package app.guard;

import com.yl.model.AppMonitor;

public final class PageMonitorTask implements Runnable {
    public final AppUsageMonitor owner;
    public final AppMonitor monitor;

    @Override
    public final void run() {
        this.owner.blockApp(this.monitor, "页面监督");
    }

    public PageMonitorTask(AppUsageMonitor appUsageMonitor, AppMonitor appMonitor) {
        this.owner = appUsageMonitor;
        this.monitor = appMonitor;
    }
}
