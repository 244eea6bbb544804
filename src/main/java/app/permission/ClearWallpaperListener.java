/*
 * Button handler for a dialog that clears the current wallpaper through WallpaperManager using the
 * app-wide context. An IOException from clearing is printed and otherwise ignored.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class ClearWallpaperListener implements DialogInterface.OnClickListener {
    /**
     * It holds no state, so this one shared object serves every dialog.
     */
    public static final ClearWallpaperListener INSTANCE = new ClearWallpaperListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            WallpaperManager.getInstance(AppContext.context).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
