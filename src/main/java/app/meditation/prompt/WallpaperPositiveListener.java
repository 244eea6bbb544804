package app.meditation.prompt;

import android.content.DialogInterface;

/**
 * Positive button of the failed-guard dialog: tries the guard again from the storage check.
 */
public final class WallpaperPositiveListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public WallpaperPositiveListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        presenter.applyWallpaperSettings();
    }
}
