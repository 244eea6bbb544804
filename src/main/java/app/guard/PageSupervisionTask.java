/*
 * Runnable that asks the given AppUsageMonitor to block the app of the given AppMonitor, passing
 * the text 页面监督 with the request.
 */
package app.guard;

import com.yl.model.AppMonitor;

final class PageSupervisionTask implements Runnable {
    private final AppUsageMonitor service;
    private final AppMonitor appMonitor;
    PageSupervisionTask(AppUsageMonitor service, AppMonitor appMonitor) {
        this.service = service;
        this.appMonitor = appMonitor;
    }

    @Override
    public final void run() {
        this.service.blockApp(this.appMonitor,"页面监督");
    }
}
