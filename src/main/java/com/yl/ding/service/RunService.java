package com.yl.ding.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageTracker;
import app.ding.service.ConfigClickListener;
import app.ding.service.RunServiceTask;
import app.ding.service.StopServiceClickListener;
import app.guard.DingOverlay;
import app.prefs.BaseService;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.yl.model.Ding;

/**
 * 常驻状态栏通知:显示禅定剩余时间或今日使用时长,每分钟刷新,并让监督保持运行。
 * Its close button asks before the service is stopped.
 */
public class RunService extends BaseService {
    public static final String ACTION_CLOSE = "ACTION_RUN_SERVICE_CLOSE";
    public static final String CHANNEL_ID = "run_service";
    public static final int NOTIFICATION_ID = 1001;

    public ServiceHandler handler;
    public ActionReceiver actionReceiver;
    public NotificationManager notificationManager;
    /**
     * Set once this service has started the usage monitoring.
     */
    public boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "常驻通知", NotificationManager.IMPORTANCE_LOW));
        }
        actionReceiver = new ActionReceiver(this);
        DeviceUtils.registerPermissionReceiver(actionReceiver, new IntentFilter(ACTION_CLOSE));
        handler = new ServiceHandler(this);
        handler.sendEmptyMessage(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while running refreshes the text at once.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    public void startMonitor() {
        running = true;
        MonitorManager.getInstance().startMonitoring();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the executor: the remaining time of a running ding, else today's use of the phone.
     */
    public static String fetchData(RunService service) {
        if (DingOverlay.isDingRunning()) {
            Ding ding = DingOverlay.getMemberAndDiskDing();
            return "禅定中，剩余" + QuickActions.formatElapsedClock(ding.getDingOffsetOutTime());
        }
        return "今日使用手机" + QuickActions.formatDurationText(UsageTracker.getInstance().getTodayTotalUseTime());
    }

    public void handleData(String text) {
        Intent open = new Intent(this, APPMainBi.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent close = new Intent(ACTION_CLOSE);
        close.setPackage(getPackageName());
        PendingIntent closeIntent = PendingIntent.getBroadcast(this, 0, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .addAction(0, "关闭", closeIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Hands the refresh to the executor once a minute.
     */
    public static class ServiceHandler extends Handler {
        public final RunService service;

        public ServiceHandler(RunService service) {
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceUtils.executor.execute(new RunServiceTask(this));
            sendEmptyMessageDelayed(1, 60000L);
        }
    }

    /**
     * The notification's close button: the overlay dialog asks before stopping the service.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        public final RunService service;

        public ActionReceiver(RunService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceUtils.collapseStatusBar();
            DingOverlay.getDingConfig().showConfirmDialog(null, "温馨提示", "关闭常驻通知后，禅定和监督可能被系统中断，确定关闭吗？",
                    "关闭", new StopServiceClickListener(this), "取消", ConfigClickListener.instance);
        }
    }
}
