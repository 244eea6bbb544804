package app.ding.alarm;

import app.guard.MonitorConfig;

import com.yl.model.Ding;

/**
 * Runnable wrapper that starts the given ding through the MonitorConfig singleton.
 */
public final class DingPostTask implements Runnable {
    public final Ding ding;

    @Override
    public final void run() {
        Ding ding = this.ding;
        MonitorConfig.getInstance().startDing(ding);
    }

    public DingPostTask(Ding ding) {
        this.ding = ding;
    }
}
