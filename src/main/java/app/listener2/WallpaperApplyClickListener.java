/*
 * Stateless click handler shared through INSTANCE. It calls WallpaperSetting.lockWallpaper and
 * then shows a short set-successfully toast using the app context.
 */
package app.listener2;

import android.view.View;
import android.widget.Toast;

import app.prefs.AppContext;
import wallpaper.WallpaperSetting;

public final class WallpaperApplyClickListener implements View.OnClickListener {
    public static final WallpaperApplyClickListener INSTANCE = new WallpaperApplyClickListener();

    @Override
    public final void onClick(View view) {
        WallpaperSetting.lockWallpaper();
        Toast.makeText(AppContext.context, "设置成功", Toast.LENGTH_SHORT).show();
    }
}
