package app.guard;

import app.overlay.EventLogger;

//白名单页面事件上报
public final class WhitelistReportTask implements Runnable {
    public final String packageName;

    public WhitelistReportTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        EventLogger.show(null, "白名单(onForegroundChanged)", this.packageName, null);
    }
}
