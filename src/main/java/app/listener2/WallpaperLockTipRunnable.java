/*
 * Shared task that shows the wallpaper guard tip through EventLogger, with a null first argument
 * and the shared WallpaperLockTipClickListener.
 */
package app.listener2;

import app.overlay.EventLogger;

/** 显示壁纸锁定提示的任务 */
public final class WallpaperLockTipRunnable implements Runnable {

    public static final WallpaperLockTipRunnable INSTANCE = new WallpaperLockTipRunnable();

    @Override
    public final void run() {
        EventLogger.show(null, "壁纸守护", "点击可锁定此壁纸", WallpaperLockTipClickListener.INSTANCE);
    }
}
