/*
 * Application startup that wires shared static state first and then starts the alarm and overlay
 * machinery. It sets a controller on DingOverlay, then stores a main-thread Handler and a
 * 10-thread pool in DeviceUtils, where the rest of this block reaches them. Alarm, receiver and
 * overlay setup runs only in the main process. Within that, receivers and alarm refresh start only
 * while accessibility is off. The share app ids and the ApiClient handler are assigned in every
 * process, outside that check.
 */
package com.galtedex.meditationmode;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import alarm.AlarmClockReceiver;
import alarm.AlarmController;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.receiver.AlarmReceiver;
import app.ding.receiver.GlobalMonitorReceiver;
import app.ding.receiver.TiredReceiver;
import app.guard.DingOverlay;
import app.guard.ThrottledActionHandler;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.request.ApiClient;
import app.session.QqShareManager;
import app.session.WeChatShare;
import app.misaza.AppHolder;
import app.misaza.PrefetchTask;
import app.misaza.MisaZaController;
import app.ding.alarm.UsageMonitor;
import app.util.DeviceUtils;

import java.util.concurrent.Executors;

public class APPOj extends AppContext {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate() {
        // Runs first so AppContext's own setup is done before the static wiring below.
        super.onCreate();
        DingOverlay.setDingConfig(new MisaZaController());

        // 主线程 Handler 与后台线程池
        DeviceUtils.mainHandler = new Handler();
        // The no-argument Handler binds to the current thread's Looper, which in
        // Application.onCreate is the main thread.
        DeviceUtils.executor = Executors.newFixedThreadPool(10);

        if (context.isMainProcess()) {
            try {
                // A failure here is swallowed so the rest of startup still runs.
                DingOverlay.handleDingTick();
            } catch (Exception e) {
                e.getMessage();
            }

            if (!PermissionUtil.isAccessibilityEnabled()) {
                DeviceUtils.executor.execute(PrefetchTask.INSTANCE);

                try {
                    // These calls share one try, so an exception in an earlier call skips the
                    // later ones, including the alarm refresh.
                    UsageMonitor.track(ThrottledActionHandler.class);
                    GlobalMonitorReceiver.getInstance();
                    AlarmReceiver.getInstance();
                    TiredReceiver.getInstance();
                    AlarmScheduler.getInstance().refreshAlarms();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The tire lock is scheduled only when no overlay is showing and the ding alert
                // setting is on, using the configured alert time.
                if (!DingOverlay.isOverlayShown() && DingSettings.getInstance().isDingAlert()) {
                    AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
                }
            }

            // Runs in the main process whether or not accessibility is enabled.
            AlarmController.getInstance().scheduleNext();

            // 注册亮屏与定时广播
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction("ACTION_CLOCK");
                // One receiver handles both screen-on and the custom "ACTION_CLOCK" action; a
                // registration failure is logged and onCreate carries on.
                DeviceUtils.registerPermissionReceiver(new AlarmClockReceiver(), intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 三方分享：关联APP Id
        QqShareManager.appId = "YOUR_QQ_APP_ID";
        // These assignments run in every process because they sit outside the main-process check.
        WeChatShare.appId = "YOUR_WECHAT_APP_ID";

        // 初始化Api请求条件
        ApiClient.handler = new AppHolder(this);
    }
}
