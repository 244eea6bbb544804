/*
 * Drives the fatigue reminder from screen, unlock and two custom broadcasts through one lazily
 * registered receiver. Screen-on re-arms the fatigue lock. "ACTION_NIGHT_TRIE" either re-arms,
 * cancels the fatigue work, starts an automatic focus session, or shows a rest dialog.
 * "ACTION_TRIE_ALERT" shows a warning dialog ahead of the lock. Screen-off dismisses the dialog
 * and cancels the fatigue work. User-present counts unlocks per hour of day, stores the map and
 * calls handleDingTick.
 */
package app.ding.receiver;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.UnlockCounter;
import app.guard.MonitorAccessibilityService;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.overlay.EventLogger;
import app.misaza.MisaZaController;
import app.util.DeviceUtils;

import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;

import java.util.Calendar;
import com.galtedex.meditationmode.R;

public class TiredReceiver extends BroadcastReceiver {

    public static BroadcastReceiver instance;

    /**
     * Lazy, unsynchronized registration: only the first call registers the receiver.
     */
    public static BroadcastReceiver getInstance() {
        if (instance == null) {
            TiredReceiver receiver = new TiredReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("ACTION_NIGHT_TRIE");
            filter.addAction("ACTION_TRIE_ALERT");
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            //解锁
            filter.addAction(Intent.ACTION_USER_PRESENT);
            DeviceUtils.registerPermissionReceiver(receiver, filter);
            instance = receiver;
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Re-arming is skipped while an overlay is up or when fatigue alerts are off.
            if (DingOverlay.isOverlayShown()) {
                return;
            }
            if (!DingSettings.getInstance().isDingAlert()) {
                return;
            }
            //重新设置闹钟
            AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
        } else if ("ACTION_NIGHT_TRIE".equals(action)) {
            //疲劳提醒
            boolean alert = DingSettings.getInstance().isDingAlert();
            // While a session is running but its overlay is hidden, the fatigue lock is re-armed
            // for later; every running case returns here without starting another session.
            if (DingOverlay.isDingRunning()) {
                if (!DingOverlay.isOverlayShown() && alert) {
                    AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
                }
                return;
            }
            //没有预约，直接取消疲劳专注
            if (!alert) {
                // With alerts off, the fatigue work is cancelled instead of acting.
                AlarmScheduler.getInstance().cancelTireWork();
                return;
            }
            // Auto-focus starts a session at once; otherwise only a dialog is shown, and its
            // button closes the dialog without opening the app.
            if (DingSettings.getInstance().isWarnAutoDing()) {
                //疲劳专注
                MobclickAgent.onEvent(AppContext.context, "ding_tired_start");
                //返回桌面
                if (PermissionUtil.isAccessibilityEnabled()) {
                    ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(
                            AccessibilityService.GLOBAL_ACTION_HOME);
                }
                // The setting is in minutes, e.g. 20 becomes 20 * 60000 = 1200000 ms for the Ding.
                long dingTime = DingSettings.getInstance().getWarnAutoDingTime();
                Ding ding = new Ding(dingTime * 60000L);
                // The session gets fixed id 0, type 3 and ignoreRecord; its allowed apps and
                // finish sound come from DingSettings, and its start sound comes from config
                // "tiredSound", defaulting to false.
                ding.dingId = 0L;
                ding.dingType = 3;
                ding.ignoreRecord = true;
                ding.content = "疲劳提醒";
                ding.whiteAppList = DingSettings.getInstance().getAllowedApps();
                ding.isStartSound = DeviceUtils.getConfigBoolean("tiredSound", false);
                ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();
                DingOverlay.getInstance().startDing(ding);
            } else {
                //弹窗设置
                MobclickAgent.onEvent(AppContext.context, "trieTipShow");
                EventLogger.show(
                        null, "疲劳提醒",
                        "休息一下做个护眼运动吧",
                        TiredTipDismissListener.instance);
            }
        } else if ("ACTION_TRIE_ALERT".equals(action)) {
            // The warning is shown only when no overlay is up, alerts and auto-focus are both
            // enabled, and getTiredLockTip is non-zero.
            if (DingOverlay.isOverlayShown()) {
                return;
            }
            if (!DingSettings.getInstance().isDingAlert()) {
                return;
            }
            if (!DingSettings.getInstance().isWarnAutoDing()) {
                return;
            }
            if (DingSettings.getInstance().getTiredLockTip() != 0L) {
                MobclickAgent.onEvent(AppContext.context, "trieTipShow");
                //弹窗设置
                Drawable icon = AppContext.context.getResources().getDrawable(R.drawable.icon_tired_tip);
                long duration = DingSettings.getInstance().getWarnAutoDingTime();
                StringBuilder sb = new StringBuilder();
                // The fixed five-minute text is followed by the auto-focus duration, kept in minutes.
                sb.append("5分钟后将锁定手机");
                // For example, a setting of 15 is formatted from 900000 ms; tapping the dialog
                // runs TiredTipClickListener, which opens the app.
                sb.append(QuickActions.formatDurationText(duration * 60000L));
                EventLogger.show(icon, "疲劳提醒", sb.toString(),
                        TiredTipClickListener.instance);
            }
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ((MisaZaController) DingOverlay.getDingConfig())
                    .dismissLoadingDialog();
            //检查是否要取消疲劳作业
            if (DingSettings.getInstance().isDingAlert()) {
                // Any shown dialog is dismissed first; the work is cancelled only when alerts are
                // enabled, and the screen-on branch re-arms it.
                AlarmScheduler.getInstance().cancelTireWork();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁次数
            UnlockCounter counter = UnlockCounter.getInstance();
            try {
                // Counts are reset on a new day before incrementing; the key is the hour 0–23,
                // e.g. an unlock at 14:05 increments key 14, or sets it to 1 if absent.
                counter.resetIfNewDay();
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (counter.unlockCounts.get(hour) != null) {
                    counter.unlockCounts.put(hour, counter.unlockCounts.get(hour).intValue() + 1);
                } else {
                    counter.unlockCounts.put(hour, 1);
                }
                // The whole map is saved under "mUnLockCountMap" after each unlock; an exception
                // is only printed, and handleDingTick still runs.
                DeviceUtils.putObjectConfig("mUnLockCountMap", counter.unlockCounts);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DingOverlay.handleDingTick();
        }
    }
}
