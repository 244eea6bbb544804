/*
 * Applies the accessibility configuration used for monitoring and records it in infoConfigured,
 * the flag applyServiceInfo checks before scheduling this task. setServiceInfo goes to the static
 * PermissionUtil.accessibilityService, while the flag is set on the service passed in.
 */
package app.guard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;

import com.umeng.analytics.MobclickAgent;

public final class ServiceInfoEnableTask implements Runnable {
    public final MonitorAccessibilityService service;

    @Override
    public final void run() {
        MonitorAccessibilityService monitorAccessibilityService = this.service;
        try {
            AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
            // The two types onAccessibilityEvent passes on.
            accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
            accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
            // Lets window and node queries see views marked not important and the list of
            // interactive windows.
            accessibilityServiceInfo.flags = AccessibilityServiceInfo.DEFAULT | AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
            accessibilityServiceInfo.getCanRetrieveWindowContent();
            if (DingSettings.getInstance().isIafbSet()) {
                // Subscribes to all event and feedback types.
                accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
                accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
            }
            // notificationTimeout is the minimum gap between events of one type: the default 100
            // allows at most one per 100 ms, and a larger accDelay delivers fewer events.
            accessibilityServiceInfo.notificationTimeout = AppContext.getPreferences().getInt("accDelay", 100);
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).setServiceInfo(accessibilityServiceInfo);
            // Set only after setServiceInfo returns; an exception leaves the flag unchanged, so a
            // later applyServiceInfo can schedule the task again.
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
