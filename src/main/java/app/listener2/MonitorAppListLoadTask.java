/*
 * Reads the selectable app monitors from the monitor screen's grid, then hands them to
 * MonitorGridSetupRunnable through DeviceUtils.mainHandler.
 */
package app.listener2;

import app.util.DeviceUtils;
import com.yl.model.AppMonitor;
import com.galtedex.meditationmode.act.MonitorBi;

import java.util.List;

public final class MonitorAppListLoadTask implements Runnable {

    public final MonitorBi activity;

    public MonitorAppListLoadTask(MonitorBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<AppMonitor> monitors = activity.monitorChooseGrid.getAppMonitors();
        // The grid setup is posted rather than called, so it runs on the handler's thread instead
        // of the one running this task.
        DeviceUtils.mainHandler.post(new MonitorGridSetupRunnable(activity, monitors));
    }
}
