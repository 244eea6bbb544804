/*
 * Runnable with the same effect as PageSupervisionTask: it calls blockApp on the monitor with the
 * AppMonitor and the text 页面监督.
 */
package app.guard;

import com.yl.model.AppMonitor;

final class PageWatchTask implements Runnable {
    private final AppUsageMonitor service;
    private final AppMonitor appMonitor;
    PageWatchTask(AppUsageMonitor service, AppMonitor appMonitor) {
        this.service = service;
        this.appMonitor = appMonitor;
    }

    @Override
    public final void run() {
        service.blockApp(appMonitor,"页面监督");
    }
}
