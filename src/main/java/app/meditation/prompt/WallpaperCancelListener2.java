package app.meditation.prompt;

import android.content.DialogInterface;

import wallpaper.WallpaperSetting;

/** Cancels the dialog once the live wallpaper is active. */
public final class WallpaperCancelListener2 implements DialogInterface.OnClickListener {
    public static final WallpaperCancelListener2 instance = new WallpaperCancelListener2();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (WallpaperSetting.isLiveWallpaperActive()) {
            dialog.cancel();
        }
    }
}
