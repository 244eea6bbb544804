package app.guard;

import android.os.CountDownTimer;

import app.util.DeviceUtils;

import com.yl.model.AppMonitor;

/**
 * Counts down the time a monitored app may still stay in front. A one-use deadline that passes
 * first blocks the app with the timeout reason; the end of the count blocks it as supervision.
 */
public class MonitorCountdown extends CountDownTimer {
    public static final int DEFAULT_FLAG = 0;

    public final AppUsageMonitor usageMonitor;
    public final AppMonitor monitor;

    public MonitorCountdown(AppUsageMonitor usageMonitor, AppMonitor monitor, long millisInFuture) {
        super(millisInFuture, 1000);
        this.usageMonitor = usageMonitor;
        this.monitor = monitor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long deadline = usageMonitor.oneUseDeadline;
        if (deadline > 0 && System.currentTimeMillis() >= deadline) {
            cancel();
            DeviceUtils.mainHandler.post(new TimeoutNotifyTask(this, monitor));
        }
    }

    @Override
    public void onFinish() {
        DeviceUtils.mainHandler.post(new AppMonitorAlertTask(this, monitor));
    }
}
