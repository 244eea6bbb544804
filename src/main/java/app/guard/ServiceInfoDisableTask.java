/*
 * Replaces the service's accessibility configuration with a minimal one and clears infoConfigured,
 * so the next applyServiceInfo schedules ServiceInfoEnableTask again.
 */
package app.guard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import app.ding.alarm.DingSettings;
import app.prefs.PermissionUtil;

import com.umeng.analytics.MobclickAgent;
import app.prefs.AppContext;

public final class ServiceInfoDisableTask implements Runnable {
    public final MonitorAccessibilityService service;

    @Override
    public final void run() {
        MonitorAccessibilityService monitorAccessibilityService = this.service;
        try {
            AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
            // Only long clicks are subscribed, which onAccessibilityEvent does not forward to
            // listeners, and a 100000 ms (100 s) timeout spaces out events of one type.
            accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
            accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
            accessibilityServiceInfo.notificationTimeout = 100000L;
            // With the iafb setting on, every event and feedback type is subscribed, as in
            // ServiceInfoEnableTask, but with the 100 s timeout and without its flags.
            if (DingSettings.getInstance().isIafbSet()) {
                accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
                accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
            }
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).setServiceInfo(accessibilityServiceInfo);
            // Cleared only after setServiceInfo returns; on an exception the flag keeps its old
            // value.
            monitorAccessibilityService.infoConfigured = false;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public ServiceInfoDisableTask(MonitorAccessibilityService monitorAccessibilityService) {
        this.service = monitorAccessibilityService;
    }
}
