/*
 * Runnable that AlarmReceiver posts with a delay to lock the screen through the accessibility
 * service. It acts only if, when it runs, the overlay is still shown, accessibility is enabled and
 * the keyguard is not already locked.
 */
package app.ding.receiver;

import android.accessibilityservice.AccessibilityService;

import app.ding.alarm.AlarmScheduler;
import app.guard.MonitorAccessibilityService;
import app.guard.DingOverlay;
import app.prefs.PermissionUtil;

public final class LockScreenTask implements Runnable {

    public static final LockScreenTask instance = new LockScreenTask();

    @Override
    public final void run() {
        // Conditions are checked here rather than when posting because they can change during the
        // 30-second delay.
        if (DingOverlay.isOverlayShown() && PermissionUtil.isAccessibilityEnabled()) {
            //符合条件才锁屏
            if (!AlarmScheduler.getInstance().isKeyguardLocked()) {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService)
                        .performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            }
        }
    }
}
