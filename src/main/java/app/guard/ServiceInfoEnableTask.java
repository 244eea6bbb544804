package app.guard;

import android.accessibilityservice.AccessibilityServiceInfo;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.AppPreferences;
import app.prefs.PermissionUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * Widens the service's event subscription and marks it configured; ServiceInfoDisableTask undoes
 * this.
 */
public final class ServiceInfoEnableTask implements Runnable {
    public final MonitorAccessibilityService service;

    @Override
    public final void run() {
        MonitorAccessibilityService monitorAccessibilityService = this.service;
        try {
            AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
            // 33 = 1 | 32: view-clicked and window-state-changed, the two types
            // onAccessibilityEvent passes on.
            accessibilityServiceInfo.eventTypes = 33;
            accessibilityServiceInfo.feedbackType = 1;
            accessibilityServiceInfo.flags = 67;
            accessibilityServiceInfo.getCanRetrieveWindowContent();
            if (DingSettings.getInstance().isIafbSet()) {
                // -1 sets every bit, subscribing to all event and feedback types.
                accessibilityServiceInfo.feedbackType = -1;
                accessibilityServiceInfo.eventTypes = -1;
            }
            // Minimum delay between events of one type, in ms; it defaults to 100 when "accDelay"
            // is unset.
            accessibilityServiceInfo.notificationTimeout = ((AppPreferences) AppContext.getPreferences()).getInt("accDelay", 100);
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).setServiceInfo(accessibilityServiceInfo);
            monitorAccessibilityService.infoConfigured = true;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public ServiceInfoEnableTask(MonitorAccessibilityService monitorAccessibilityService) {
        this.service = monitorAccessibilityService;
    }
}
