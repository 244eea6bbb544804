/*
 * Click listener that passes any button press to the controller's applyWallpaperSettings,
 * whichever dialog or button triggered it.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

public final class WallpaperAlertListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public WallpaperAlertListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        presenter.applyWallpaperSettings();
    }
}
