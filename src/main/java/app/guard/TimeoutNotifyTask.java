/*
 * Deferred action that blocks the monitored app through the countdown owner's usageMonitor, with a
 * message that this session's time has run out.
 */
package app.guard;

import com.yl.model.AppMonitor;

public final class TimeoutNotifyTask implements Runnable {
    public final MonitorCountdown owner;
    public final AppMonitor monitor;

    @Override
    public final void run() {
        this.owner.usageMonitor.blockApp(this.monitor, "这次使用时间已超时");
    }

    public TimeoutNotifyTask(MonitorCountdown monitorCountdown, AppMonitor appMonitor) {
        this.owner = monitorCountdown;
        this.monitor = appMonitor;
    }
}
