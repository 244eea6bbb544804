/*
 * Dialog button handler that clears the current wallpaper through WallpaperManager with the
 * app-wide context, whichever button fired; an IOException from clear() is only logged.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.DialogInterface;

import app.prefs.AppContext;

import java.io.IOException;

public final class WallpaperClearListener implements DialogInterface.OnClickListener
{

    public static final WallpaperClearListener INSTANCE = new WallpaperClearListener();

    @Override
    public final void onClick(DialogInterface dialog, int which)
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
