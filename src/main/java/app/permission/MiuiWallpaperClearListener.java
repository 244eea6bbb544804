/*
 * Shared dialog button listener that clears the current wallpaper through WallpaperManager for the
 * app context, whichever button fired; an IOException from clear is only printed.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class MiuiWallpaperClearListener implements DialogInterface.OnClickListener {
    public static final MiuiWallpaperClearListener instance = new MiuiWallpaperClearListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            WallpaperManager.getInstance(AppContext.context).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
