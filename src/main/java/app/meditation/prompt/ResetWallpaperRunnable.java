/*
 * Shared callback that dismisses the overlay view and clears WallpaperSetting's start and
 * stop-preview hooks, so no wallpaper hook stays pending.
 */
package app.meditation.prompt;

import app.guard.EnableOverlayView;
import wallpaper.WallpaperSetting;

public final class ResetWallpaperRunnable
		implements Runnable {
	public static final ResetWallpaperRunnable instance = new ResetWallpaperRunnable();

	@Override
	public final void run() {
		EnableOverlayView.dismiss();
		WallpaperSetting.startRunnable = null;
		WallpaperSetting.stopPreviewRunnable = null;
	}
}
