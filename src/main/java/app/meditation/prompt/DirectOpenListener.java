package app.meditation.prompt;

import android.content.DialogInterface;

import wallpaper.WallpaperSetting;

/**
 * "直接开启" of the failed-guard dialog: opens the system live wallpaper picker with this app's
 * wallpaper, without the storage check.
 */
public final class DirectOpenListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public DirectOpenListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WallpaperSetting.notifyWallpaperChanged();
    }
}
