/*
 * Dialog-button handler that turns the wallpaper-server option off. It writes false to
 * require_wallpaper_server and unselects the wallpaperServer view on the settings screen.
 */
package app.listener2;

import android.content.DialogInterface;

import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.SystemSetBi;

public final class WallpaperResetListener implements DialogInterface.OnClickListener {
    private final SystemSetBi activity;

    public WallpaperResetListener(SystemSetBi activityIn) {
        this.activity = activityIn;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SystemSetBi systemSetBi = this.activity;

        DingSettings.getInstance();
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        // The view is unselected directly, so it matches the saved value without a reload.
        systemSetBi.findViewById(R.id.wallpaperServer).setSelected(false);
    }
}
