package app.guard;

import app.overlay.EventLogger;

//本应用非白名单页面事件上报
public final class NonWhitelistPageTask implements Runnable {
    public final String className;

    public NonWhitelistPageTask(String className) {
        this.className = className;
    }

    @Override
    public final void run() {
        EventLogger.show(null, "非白名单(本应用页面)", this.className, null);
    }
}
