/*
 * Clears the wallpaper preview runnable and starts the keyword guard tasks on the executor. When
 * the lockWallpaper preference is set, it also shows a notice whose click is handled by
 * ShowGuardInfoListener.
 */
package app.meditation.prompt;

import wallpaper.WallpaperSetting;

import app.overlay.EventLogger;
import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class WallpaperUnlockTask implements Runnable {
    public static final WallpaperUnlockTask instance = new WallpaperUnlockTask();

    @Override
    public final void run() {
        WallpaperSetting.previewRunnable = null;
        DeviceUtils.executor.execute(WallpaperKeywordTask.instance);
        if (AppContext.getPreferences().getBoolean("lockWallpaper", false)) {
            EventLogger.show(null, "使用桌面壁纸", "点击可清除锁定，跟随桌面壁纸", ShowGuardInfoListener.instance);
        }
    }
}
