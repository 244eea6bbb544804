package app.permission;

import android.app.WallpaperManager;
import android.view.View;

import app.prefs.AppContext;

import wallpaper.WallpaperSetting;

public final class WallpaperToggleListener implements View.OnClickListener
{
    public final PermissionGuide guide;

    public WallpaperToggleListener(PermissionGuide guide)
    {
        this.guide = guide;
    }

    public final void onClick(View view)
    {
        guide.getClass();
        try
        {
            // Acts as a toggle. An active live wallpaper is cleared; otherwise
            // notifyWallpaperChanged runs. Any exception, including one from clear, is only
            // logged.
            if (WallpaperSetting.isLiveWallpaperActive())
            {
                WallpaperManager.getInstance(AppContext.context).clear();
            }
            else
            {
                WallpaperSetting.notifyWallpaperChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
