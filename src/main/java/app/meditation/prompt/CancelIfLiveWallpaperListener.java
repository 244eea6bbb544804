/*
 * Shared, stateless dialog button listener that cancels the dialog only when the live wallpaper is
 * active; otherwise the click does nothing.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import wallpaper.WallpaperSetting;

/** Cancels the dialog once the live wallpaper is active. */
public final class CancelIfLiveWallpaperListener implements DialogInterface.OnClickListener {
    public static final CancelIfLiveWallpaperListener instance = new CancelIfLiveWallpaperListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The check runs at click time, so it reflects the wallpaper state when pressed, not when
        // the dialog was built.
        if (WallpaperSetting.isLiveWallpaperActive()) {
            dialog.cancel();
        }
    }
}
