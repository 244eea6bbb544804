/*
 * Runnable that GlobalMonitorReceiver submits to its executor to run UsageMonitor's global monitor
 * check.
 */
package app.ding.receiver;

import app.ding.alarm.UsageMonitor;

public final class MonitorStopTask implements Runnable {

    public static final MonitorStopTask instance = new MonitorStopTask();

    @Override
    public final void run() {
        UsageMonitor.getInstance().checkGlobalMonitor();
    }
}
