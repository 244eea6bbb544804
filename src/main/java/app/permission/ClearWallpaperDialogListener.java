package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class ClearWallpaperDialogListener implements DialogInterface.OnClickListener
{
    public static final ClearWallpaperDialogListener INSTANCE = new ClearWallpaperDialogListener();

    /**
     * Negative-button handler of the wallpaper clear dialog. It clears the wallpaper and only logs
     * an IOException.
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
