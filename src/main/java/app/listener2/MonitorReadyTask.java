/*
 * Runnable that marks the monitor screen's app list as changed.
 */
package app.listener2;

import com.galtedex.meditationmode.act.MonitorBi;

public final class MonitorReadyTask implements Runnable {

    public final MonitorBi activity;

    public MonitorReadyTask(MonitorBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listChanged = true;
    }
}
