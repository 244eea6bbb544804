package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class CoolpadWallpaperClearListener implements DialogInterface.OnClickListener
{
    public static final CoolpadWallpaperClearListener INSTANCE = new CoolpadWallpaperClearListener();

    /**
     * Clears the wallpaper whichever button index arrives. An IOException is only logged.
     */
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        try
        {
            WallpaperManager.getInstance(AppContext.context).clear();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
