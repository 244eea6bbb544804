/*
 * Accessibility service at the centre of app and page monitoring. On connect it re-shows a running
 * ding, replaces the standalone receivers with one dispatcher that fans broadcasts out to its own
 * receiver list, and starts MonitorStartupTask. onAccessibilityEvent sends the device home when
 * the call or clock UI appears over a ding overlay, and passes click and window-change events to
 * registered listeners. onStartCommand attaches a CallStateListener. onDestroy detaches listeners
 * and the dispatcher, then calls getInstance on the standalone receiver classes and refreshes
 * alarms.
 */
package app.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.MonitorManager;
import app.ding.receiver.AlarmReceiver;
import app.ding.receiver.GlobalMonitorReceiver;
import app.ding.receiver.TiredReceiver;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.ding.alarm.UsageMonitor;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MonitorAccessibilityService extends PermissionUtil {
    public static final int DEFAULT_FLAG;

    /**
     * Replaced on each onStartCommand; onDestroy stops its callbacks.
     */
    public CallStateListener callStateListener;
    /**
     * As a HashSet it keeps a listener added twice only once, and delivery order is unspecified;
     * it is created lazily and set to null in onDestroy.
     */
    public HashSet<AccessibilityEventListener> eventListeners;
    // Forwards every received broadcast to each receiver in the list
    public BroadcastReceiver broadcastDispatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Until onServiceConnected fills receivers the list is null and broadcasts are
            // dropped. Each receiver gets its own try, so one that throws does not stop the rest;
            // they run in list order: tired, global monitor, alarm, throttled action.
            if (MonitorAccessibilityService.this.receivers != null) {
                int i = 0;
                while (i < MonitorAccessibilityService.this.receivers.size()) {
                    try {
                        MonitorAccessibilityService.this.receivers.get(i).onReceive(context, intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        MobclickAgent.reportError(AppContext.context, exception);
                    }
                    i++;
                }
            }
        }
    };
    public List<BroadcastReceiver> receivers;
    public TelephonyManager telephonyManager;
    /**
     * Set true by ServiceInfoEnableTask once setServiceInfo succeeds, and false by
     * ServiceInfoDisableTask.
     */
    public boolean infoConfigured;

    public interface AccessibilityEventListener {
        void handleEvent(AccessibilityEvent accessibilityEvent);
    }

    @Override
    public void onInterrupt() {
    }

    public void addEventListener(AccessibilityEventListener listener) {
        if (this.eventListeners == null) {
            this.eventListeners = new HashSet<>();
        }
        // Null listeners are ignored; removing one before the set exists does nothing.
        if (listener != null) {
            this.eventListeners.add(listener);
        }
    }

    public void removeEventListener(AccessibilityEventListener listener) {
        if (this.eventListeners != null) {
            this.eventListeners.remove(listener);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    public void applyServiceInfo() {
        try {
            // The flag is set inside the task, so calls made before that task finishes can each
            // queue another one.
            if (!infoConfigured) {
                DeviceUtils.executor.execute(new ServiceInfoEnableTask(this));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            MobclickAgent.reportError(AppContext.context, exception);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        if (packageName != null) {
            // These packages are checked first, so while an overlay shows their events do not
            // reach the listeners.
            if (("com.android.incallui".equals(packageName) || "com.android.deskclock".equals(packageName)) && DingOverlay.isOverlayShown()) {
                AppBlockMonitor.getInstance().performHome();
            } else if (event.getClassName() != null && !"android.app.Notification".equals(event.getClassName()) && this.eventListeners != null) {
                try {
                    // Only view-clicked and window-state-changed events reach listeners. The whole
                    // loop shares one try, so a listener that throws skips the rest for this event.
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED || event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                        for (AccessibilityEventListener listener : this.eventListeners) {
                            listener.handleEvent(event);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, exception);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.telephonyManager != null && this.callStateListener != null) {
            this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (this.eventListeners != null) {
            this.eventListeners.clear();
            this.eventListeners = null;
        }
        try {
            if (this.broadcastDispatcher != null) {
                // unregisterReceiver throws if the dispatcher was never registered, for example
                // when registration in onServiceConnected failed; the catch absorbs that.
                AppContext.context.unregisterReceiver(this.broadcastDispatcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            UsageMonitor.track(ThrottledActionHandler.class);
            GlobalMonitorReceiver.getInstance();
            AlarmReceiver.getInstance();
            TiredReceiver.getInstance();
            AlarmScheduler.getInstance().refreshAlarms();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Dismissing first lets the next check re-show a running ding whose overlay used a window
        // type other than 1.
        if (DingOverlay.isOverlayShown() && DingOverlay.getInstance().getWindowType() != 1) {
            DingOverlay.dismissOverlay();
        }
        if (!DingOverlay.isOverlayShown() && DingOverlay.isDingRunning()) {
            DingOverlay.getInstance().showCurrentDing();
            MobclickAgent.onEvent(AppContext.context, "acc_restart_ding");
        }
        if (this.eventListeners == null) {
            this.eventListeners = new HashSet<>();
        }
        // Each standalone receiver instance is unregistered and cleared, because new instances of
        // the same classes are about to be fed by the dispatcher; keeping the old ones registered
        // could deliver a broadcast to both.
        if (GlobalMonitorReceiver.instance != null) {
            try {
                AppContext.context.unregisterReceiver(GlobalMonitorReceiver.instance);
                GlobalMonitorReceiver.instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AlarmReceiver.instance != null) {
            try {
                AppContext.context.unregisterReceiver(AlarmReceiver.instance);
                AlarmReceiver.instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TiredReceiver.instance != null) {
            try {
                AppContext.context.unregisterReceiver(TiredReceiver.instance);
                TiredReceiver.instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // usageReceiver is cleared even when unregistering it fails.
        if (UsageMonitor.usageReceiver != null) {
            try {
                AppContext.context.unregisterReceiver(UsageMonitor.usageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UsageMonitor.usageReceiver = null;
        }
        ArrayList<BroadcastReceiver> arrayList = new ArrayList<>();
        this.receivers = arrayList;
        arrayList.add(new TiredReceiver());
        this.receivers.add(new GlobalMonitorReceiver());
        this.receivers.add(new AlarmReceiver());
        this.receivers.add(new ThrottledActionHandler());
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            intentFilter.addAction("ACTION_NIGHT_TRIE");
            intentFilter.addAction("ACTION_TRIE_ALERT");
            intentFilter.addAction("ACTION_GLOBAL_MONITOR");
            intentFilter.addAction("ACTION_DING_FINISH_ALERT");
            intentFilter.addAction("ACTION_AUTO_RUN");
            intentFilter.addAction("ACTION_AUTO_RUN_BEFORE_ALERT");
            // The highest priority puts this receiver ahead of lower-priority receivers for
            // ordered broadcasts.
            intentFilter.setPriority(Integer.MAX_VALUE);
            DeviceUtils.registerPermissionReceiver(this.broadcastDispatcher, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Monitoring is stopped here and started again by MonitorStartupTask on
        // DeviceUtils.executor, which also applies the service info.
        MonitorManager.getInstance().stopMonitoring();
        DeviceUtils.executor.execute(new MonitorStartupTask(this));
        try {
            AlarmScheduler.getInstance().refreshAlarms();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The previous listener is detached first, so repeated start commands leave a single
        // active listener.
        if (this.telephonyManager != null && this.callStateListener != null) {
            this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        this.callStateListener = new CallStateListener();
        this.telephonyManager = (TelephonyManager) getSystemService("phone");
        // Only onCallStateChanged fires. START_STICKY asks the system to restart the service if
        // it is killed.
        this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return START_STICKY;
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
