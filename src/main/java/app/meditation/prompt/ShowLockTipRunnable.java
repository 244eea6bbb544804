/*
 * Shared callback that first does what ResetWallpaperRunnable does, then shows a floating tip the
 * user can tap to lock the current wallpaper.
 */
package app.meditation.prompt;

import wallpaper.WallpaperSetting;

import app.listener2.WallpaperLockTipClickListener;
import app.overlay.EventLogger;
import app.guard.EnableOverlayView;
import app.prefs.ComponentRegistry;

public final class ShowLockTipRunnable
		implements Runnable {
	public static final ShowLockTipRunnable instance = new ShowLockTipRunnable();

	@Override
	public final void run() {
		EnableOverlayView.dismiss();
		WallpaperSetting.startRunnable = null;
		WallpaperSetting.stopPreviewRunnable = null;
		try {
			// Any EventLogger view already registered is removed first, so the new tip does not
			// stack on an old one.
			ComponentRegistry.getInstance().removeViewByClass(EventLogger.class);
			EventLogger.show(null, "壁纸守护", "点击可锁定此壁纸", WallpaperLockTipClickListener.INSTANCE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
