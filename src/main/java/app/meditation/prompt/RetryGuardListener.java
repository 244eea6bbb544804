/*
 * Dialog button handler that hands the click to its owning WallpaperGuardController, which
 * re-checks storage permission and reinstalls the wallpaper hooks.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

public final class RetryGuardListener implements DialogInterface.OnClickListener {
	public final WallpaperGuardController owner;

	public RetryGuardListener(WallpaperGuardController wallpaperGuardController) {
		owner = wallpaperGuardController;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.applyWallpaperSettings();
	}
}
