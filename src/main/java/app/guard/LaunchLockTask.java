/*
 * Starts the monitor's countdown for a package and shows the floating countdown unless
 * monitor_float_long is false. For monitors with launchLock it then checks when the app was last
 * exited. After more than 30 seconds, the one-use times are reset and the edit view for the app is
 * opened. Otherwise the saved one-use deadline is restored and may shorten the floating countdown.
 */
package app.guard;

import com.yl.model.AppMonitor;

import app.monitor.AppMonitorEditView;
import app.prefs.ComponentRegistry;
import app.util.DeviceUtils;

final class LaunchLockTask implements Runnable {
    private final AppUsageMonitor service;
    private final long elapsedMillis;
    private final String packageName;
    private final AppMonitor appMonitor;


    LaunchLockTask(AppUsageMonitor service, long elapsedMillis, String packageName, AppMonitor appMonitor) {
        this.service = service;
        this.elapsedMillis = elapsedMillis;
        this.packageName = packageName;
        this.appMonitor = appMonitor;
    }

    @Override
    public final void run() {
        AppUsageMonitor service = this.service;
        long elapsed = this.elapsedMillis;
        String pn = this.packageName;
        AppMonitor adata = this.appMonitor;
        service.startCountdown(elapsed);

        if (DeviceUtils.getConfigBoolean("monitor_float_long",true)) {
            FloatCountdown.getInstance().show(pn, elapsed);
        }

        if(adata.launchLock){
            long now = System.currentTimeMillis();
            // Example: a lastExitTime 40 s ago is past 30 000 ms, so both one-use values are
            // zeroed and AppMonitorEditView is shown for this app.
            if(now > adata.lastExitTime+1000 * 30){//30秒没回到应用界面
                service.oneUseDeadline = 0;
                adata.oneUseCanTime = 0;
                DingOverlay.getDingConfig();
                try {
                    ComponentRegistry.getInstance().showView(AppMonitorEditView.class).setApp(adata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                service.oneUseDeadline = adata.oneUseCanTime;
                long remaining = service.oneUseDeadline - System.currentTimeMillis();
                // Example: with elapsedMillis 600 000 and the deadline 120 000 ms away, the float
                // is shown again with 120 000. A deadline already passed leaves the first
                // countdown as it was.
                if(remaining < elapsedMillis && remaining>0){
                    FloatCountdown.getInstance().show(pn,remaining);
                }
            }
        }
    }
}
