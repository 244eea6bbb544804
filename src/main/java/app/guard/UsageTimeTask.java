/*
 * Starts the monitor's countdown with the given time. Unless the monitor_float_long flag is false
 * (it defaults to true), it also shows the floating countdown for the package with the same time.
 * These are the same first steps as LaunchLockTask, without its launch-lock handling.
 */
package app.guard;

import app.util.DeviceUtils;

final class UsageTimeTask implements Runnable {
    private final AppUsageMonitor service;
    private final long usedMillis;
    private final String packageName;
    UsageTimeTask(AppUsageMonitor service, long usedMillis, String packageName) {
        this.service = service;
        this.usedMillis = usedMillis;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        AppUsageMonitor service = this.service;
        long usedMillis = this.usedMillis;
        String pn = this.packageName;
        service.startCountdown(usedMillis);

        if(DeviceUtils.getConfigBoolean("monitor_float_long",true)){
            FloatCountdown.getInstance().show(pn,usedMillis);
        }
    }
}
