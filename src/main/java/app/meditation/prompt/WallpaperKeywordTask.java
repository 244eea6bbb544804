/*
 * Submitted to DeviceUtils.executor by WallpaperUnlockTask. The 300 ms sleep blocks whichever
 * thread runs it, and afterwards the guard tasks are queued on the same executor, each with the
 * current permission strategy.
 */
package app.meditation.prompt;

import android.os.SystemClock;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.permission.WallpaperGuardTask;
import app.util.DeviceUtils;

/** Spawns a wallpaper guard task for each keyword (应用/设为/设置壁纸) after a short delay. */
public final class WallpaperKeywordTask implements Runnable {
    public static final WallpaperKeywordTask instance = new WallpaperKeywordTask();

    @Override
    public final void run() {
        SystemClock.sleep(300L);
        PermissionGuide strategy = PermissionHelper.getInstance().strategy;
        strategy.getClass();
        String keywords = "应用,设为,设置壁纸";
        // Splitting on commas yields three keywords, so three tasks are queued.
        for (String keyword : keywords.split(",")) {
            WallpaperGuardTask task = new WallpaperGuardTask(strategy, keyword);
            DeviceUtils.executor.execute(task);
        }
    }
}
