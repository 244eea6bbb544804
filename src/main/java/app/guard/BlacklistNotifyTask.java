package app.guard;

import app.overlay.EventLogger;

//非白名单页面事件上报
public final class BlacklistNotifyTask implements Runnable {
    public final String packageName;

    public BlacklistNotifyTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        EventLogger.show(null, "非白名单(onForegroundChanged)", this.packageName, null);
    }
}
