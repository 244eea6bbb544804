package app.meditation.prompt;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

public final class WallpaperStarter implements Runnable {
    public static final WallpaperStarter instance = new WallpaperStarter();

    @Override
    public final void run() {
        // Opens the accessibility guide of the device's permission strategy on the top activity.
        PermissionHelper.getInstance().strategy.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
