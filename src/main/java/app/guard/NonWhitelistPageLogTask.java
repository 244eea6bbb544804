package app.guard;

import app.overlay.EventLogger;

//非白名单窗口事件上报
public final class NonWhitelistPageLogTask implements Runnable {
    public final String packageName;

    public NonWhitelistPageLogTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        EventLogger.show(null, "非白名单(handleWindow)", this.packageName, null);
    }
}
