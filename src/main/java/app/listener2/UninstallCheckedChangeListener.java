/*
 * Stores the uninstall switch state and, when the accessibility service is enabled, attaches or
 * detaches UninstallGuard on that service to match.
 */
package app.listener2;

import android.widget.CompoundButton;

import app.util.DeviceUtils;
import app.guard.MonitorAccessibilityService;
import app.guard.ServiceInfoEnableTask;
import app.guard.UninstallGuard;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.prefs.PermissionUtil;

public final class UninstallCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final static UninstallCheckedChangeListener instance = new UninstallCheckedChangeListener();

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
        DingSettings.getInstance();
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        editor.putBoolean("uninstall", ischecked);
        // apply writes the preference asynchronously, so the call does not block the UI thread.
        editor.apply();
        // With accessibility disabled only the preference changes; the guard is not touched.
        if (PermissionUtil.isAccessibilityEnabled()) {
            if (ischecked) {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).addEventListener(UninstallGuard.getInstance());
                MonitorAccessibilityService service = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
                ServiceInfoEnableTask task = new ServiceInfoEnableTask(service);
                // After the guard is added, ServiceInfoEnableTask for the service runs on
                // DeviceUtils.executor rather than on the calling thread.
                DeviceUtils.executor.execute(task);
            } else {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).removeEventListener(UninstallGuard.getInstance());
            }
        }
    }
}
