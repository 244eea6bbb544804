/*
 * When run, posts an AntiUninstallTask for the guard to the main handler and, in debug mode only,
 * posts an UninstallGuardTask report for the package 800 ms later.
 */
package app.guard;

import app.util.DeviceUtils;

public final class StartCheckTask implements Runnable {
    public final UninstallGuard monitor;
    public final String packageName;

    public StartCheckTask(UninstallGuard monitor, String packageName) {
        this.monitor = monitor;
        this.packageName = packageName;
    }

    @Override
    public final void run() { //卸载反卸载状态
        UninstallGuard monitor = this.monitor;
        String packageName = this.packageName;
        DeviceUtils.mainHandler.post(new AntiUninstallTask(monitor));
        if (DingOverlay.debugMode) {
            DeviceUtils.mainHandler.postDelayed(new UninstallGuardTask(packageName), 800L);
        }
    }
}
