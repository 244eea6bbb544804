/*
 * Runnable that pushes the user off the current screen and then makes sure a ding overlay is
 * visible. The back and home global actions go through PermissionUtil.accessibilityService cast to
 * MonitorAccessibilityService. When accessibility is off those actions are skipped and only the
 * overlay part runs.
 */
package app.guard;

import android.accessibilityservice.AccessibilityService;

import app.ding.alarm.DingSettings;
import app.prefs.PermissionUtil;

import com.yl.model.Ding;

public final class AntiUninstallTask implements Runnable {
    public final UninstallGuard owner;

    @Override
    public final void run() {
        if (PermissionUtil.isAccessibilityEnabled()) {
            // Three back presses and then home, only while the accessibility service is enabled.
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
        }
        // When an overlay is already up nothing is shown, so repeated runs do not stack overlays.
        if (!DingOverlay.isOverlayShown()) {
            Ding currentDing = DingSettings.getInstance().getCurrentDing();
            // With no current ding, or one whose offset-out time is zero or negative, a standalone
            // ding of type 4 with ignoreRecord set is built and shown, and the method returns
            // before showCurrentDing.
            if (currentDing == null || currentDing.getDingOffsetOutTime() <= 0) {
                Ding ding = new Ding(3000);
                ding.dingType = 4;
                ding.ignoreRecord = true;
                ding.title = "防卸载";
                ding.content = "您已开启防卸载功能";
                DingOverlay.getInstance().showDing(ding);
                return;
            }
            // Otherwise the running ding is put back on screen.
            DingOverlay.getInstance().showCurrentDing();
        }
    }

    public AntiUninstallTask(UninstallGuard uninstallGuard) {
        this.owner = uninstallGuard;
    }
}
