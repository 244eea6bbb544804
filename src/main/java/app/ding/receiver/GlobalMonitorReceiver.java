/*
 * Reacts to screen broadcasts and "ACTION_GLOBAL_MONITOR" through one lazily registered receiver.
 * Screen-on and the custom action hand a usage check to the shared executor, but only when no
 * overlay is shown. User-present is ignored. Screen-off refreshes the countdown view, schedules
 * countdown teardown and cancels the usage timer. It then either sends the device home or calls
 * handleDingTick, depending on the overlay state.
 */
package app.ding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.ding.alarm.DingSettings;
import app.guard.AppBlockMonitor;
import app.guard.AppUsageMonitor;
import app.guard.CountdownFloatView;
import app.guard.DingOverlay;
import app.guard.FloatCountdown;
import app.util.DeviceUtils;

public class GlobalMonitorReceiver extends BroadcastReceiver {

    public static BroadcastReceiver instance;

    /**
     * Same unsynchronized lazy registration as the other receivers: the first call registers, and
     * later calls reuse the static instance.
     */
    public static BroadcastReceiver getInstance() {
        if (instance == null) {
            GlobalMonitorReceiver receiver = new GlobalMonitorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("ACTION_GLOBAL_MONITOR");
            DeviceUtils.registerPermissionReceiver(receiver, filter);
            instance = receiver;
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)
                || "ACTION_GLOBAL_MONITOR".equals(action)) {
            // The check runs on DeviceUtils.executor rather than inside onReceive.
            if (!DingOverlay.isOverlayShown()) {
                //需要停止使用监听
                DeviceUtils.executor.execute(MonitorStopTask.instance);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁时不处理
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            CountdownFloatView.refreshCountdown();
            //清理倒计时
            FloatCountdown.scheduleTeardown();
            //清理使用量
            AppUsageMonitor.getInstance().cancelTimer();
            //息屏关闭
            if (DingSettings.getInstance().isHideDingByLock()
                    && DingOverlay.isOverlayShown()) {
                AppBlockMonitor.getInstance().performHome();
            } else if (!DingOverlay.isOverlayShown()) {
                //手机没有专注，则销毁状态
                DingOverlay.handleDingTick();
            } else if (DingOverlay.isOverlayShown()) {
                //处于专注
            }
        }
    }
}
