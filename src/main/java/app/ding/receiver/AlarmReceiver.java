/*
 * Handles screen-state broadcasts and scheduled-focus broadcasts through one lazily registered
 * receiver. getInstance builds and registers the receiver once and keeps it in a static field.
 * onReceive then branches on the action. Screen off cancels the "global_monitor" unique work and
 * stops monitoring. Screen on and user-present refresh alarms and restart monitoring, guarded by
 * the static screenOn flag. The custom actions refresh alarms, queue the "alarm_ding" finish work,
 * show a pre-start prompt, or forward to DingOverlay.handleDingTick.
 */
package app.ding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.overlay.EventLogger;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding.work.AlarmDingWork;
import com.yl.model.Ding;

import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static flag shared by the screen branches; it is set false on screen off and again at the
     * end of user-present, so the next screen-on or user-present broadcast passes the guard and
     * refreshes again.
     */
    public static boolean screenOn;

    public static BroadcastReceiver instance;

    /**
     * Not synchronized; registration happens only on the call that finds instance null, and every
     * later call returns the cached receiver.
     */
    public static BroadcastReceiver getInstance() {
        if (instance == null) {
            AlarmReceiver receiver = new AlarmReceiver();
            //注册定时专注广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Custom action strings, matched by exact string comparison in onReceive.
            filter.addAction("ACTION_AUTO_RUN");
            filter.addAction("ACTION_DING_FINISH_ALERT");
            filter.addAction("ACTION_AUTO_RUN_BEFORE_ALERT");
            DeviceUtils.registerPermissionReceiver(receiver, filter);
            instance = receiver;
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            try {
                // Cancelling the unique work and stopping the monitor share one try block; an
                // exception is reported to analytics instead of propagating, and screenOn is still
                // cleared afterwards.
                WorkManagerImpl.getInstance(AppContext.context).cancelUniqueWork("global_monitor");
                MonitorManager.getInstance().stopMonitoring();
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Repeated screen-on broadcasts without a screen off in between do not refresh the
            // alarms again.
            if (!screenOn) {
                //屏幕打开
                screenOn = true;
                AlarmScheduler.getInstance().refreshAlarms();
                MonitorManager.getInstance().startMonitoring();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // Only while the overlay shows, on Android 9 or later, and with keep-screen-on off,
            // LockScreenTask is posted to run 30000 ms (30 seconds) after unlock; it rechecks its
            // own conditions when it runs.
            if (DingOverlay.isOverlayShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!DingSettings.getInstance().isKeepScreenOn()) {
                    //安卓9锁屏
                    DeviceUtils.mainHandler.postDelayed(LockScreenTask.instance, 30000);
                }
            }
            if (!screenOn) {
                //屏幕打开
                screenOn = true;
                AlarmScheduler.getInstance().refreshAlarms();
                MonitorManager.getInstance().startMonitoring();
            }
            // Cleared after the refresh, so a following screen-on broadcast will also pass the
            // guard.
            screenOn = false;
        } else if ("ACTION_AUTO_RUN".equals(action)) {
            MobclickAgent.onEvent(AppContext.context, "dingAlarm_receiver");
            //定时专注启动监听
            if (!DingOverlay.isOverlayShown()) {
                // With no overlay showing, the alarms are rescheduled; with an overlay, only the
                // finish work is queued.
                AlarmScheduler.getInstance().refreshAlarms();
            } else {
                //启动结束提醒
                Ding ding = DingSettings.getInstance().getCurrentDing();
                if (ding != null && ding.getDingOffsetOutTime() > 0) {
                    long finishTime = ding.getDingOffsetOutTime();
                    // One second is added to the offset, e.g. an offset of 600000 ms gives a
                    // 601000 ms initial delay.
                    finishTime += 1000;
                    if (finishTime > 0) {
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AlarmDingWork.class)
                                .setInitialDelay(finishTime, TimeUnit.MILLISECONDS)
                                .build();
                        // With REPLACE, a repeated ACTION_AUTO_RUN replaces any pending
                        // "alarm_ding" request, so at most one finish work waits under that name.
                        WorkManagerImpl.getInstance(AppContext.context)
                                .enqueueUniqueWork("alarm_ding", ExistingWorkPolicy.REPLACE, request);
                    }
                }
            }
        } else if ("ACTION_AUTO_RUN_BEFORE_ALERT".equals(action)) {
            //屏幕点亮专注提醒
            if (AlarmScheduler.getInstance().isKeyguardLocked()) {
                // No prompt is shown while the keyguard is locked or when alarm warnings are
                // turned off.
                return;
            }
            if (!DingSettings.getInstance().isAlarmWarn()) {
                return;
            }
            MobclickAgent.onEvent(AppContext.context, "beforeAlarmTip");
            //确认弹窗
            String text = DeviceUtils.getConfigStringWithDefault("auto_run_content", "30秒后将开启");
            EventLogger.show(null, "定时专注", text, BeforeAlarmClickListener.instance);
        } else if ("ACTION_DING_FINISH_ALERT".equals(action)) {
            //结束提醒
            DingOverlay.handleDingTick();
        }
    }
}
