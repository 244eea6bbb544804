/*
 * Handles a dialog button press by clearing the current wallpaper through WallpaperManager, using
 * the app-wide AppContext.context. The shared INSTANCE holds no state, and an IOException from the
 * clear is only printed.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class ColorOsWallpaperClearListener implements DialogInterface.OnClickListener {

    public final static ColorOsWallpaperClearListener INSTANCE = new ColorOsWallpaperClearListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.context);
            wallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
