package app.prefs;

import android.accessibilityservice.AccessibilityService;

/**
 * Base of the app's accessibility service: keeps the connected instance, and runs the callback
 * left by a permission guide once the user has turned the service on.
 */
public abstract class PermissionUtil extends AccessibilityService {
    /** The connected service, null while the permission is off. */
    public static AccessibilityService accessibilityService;
    /** Runs once, on the next connection. */
    public static Runnable callback;

    public static boolean isAccessibilityEnabled() {
        return accessibilityService != null;
    }

    /** The background lock keeps the process, and with it the service, alive. */
    public static boolean isBackgroundLockEnabled() {
        return isAccessibilityEnabled();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        accessibilityService = this;
        Runnable pending = callback;
        callback = null;
        if (pending != null) {
            pending.run();
        }
    }

    @Override
    public void onDestroy() {
        if (accessibilityService == this) {
            accessibilityService = null;
        }
        super.onDestroy();
    }
}
