package app.meditation.prompt;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

public final class WallpaperStarter implements Runnable {
    public static final WallpaperStarter instance = new WallpaperStarter();

    @Override
    public final void run() {
        // Starts the permission strategy on the activity that is on top when this runs.
        PermissionHelper.getInstance().strategy.start(AppContext.context.getTopActivity());
    }
}
