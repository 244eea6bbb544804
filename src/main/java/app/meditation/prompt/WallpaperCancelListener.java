/*
 * Shared close-button listener that cancels the dialog only while a live wallpaper is active;
 * otherwise the tap leaves the dialog open.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import wallpaper.WallpaperSetting;

public final class WallpaperCancelListener implements DialogInterface.OnClickListener {
    public static final WallpaperCancelListener instance = new WallpaperCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (WallpaperSetting.isLiveWallpaperActive()) {
            dialog.cancel();
        }
    }
}
