package app.guard;

import app.overlay.EventLogger;

//防卸载页面事件上报
public final class UninstallGuardTask implements Runnable {
    public final String packageName;

    public UninstallGuardTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        EventLogger.show(null, "防卸载(onCheckEvent)", this.packageName, null);
    }
}
