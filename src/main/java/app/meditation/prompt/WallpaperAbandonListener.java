/*
 * Click listener for giving up on the wallpaper guard. It logs a wallpaper_alert_close event,
 * stores require_wallpaper_server as false, shows a toast saying the setting can be turned on
 * again later, and then has the controller run its pending action, so the flow that showed the
 * dialog carries on after the guard is declined.
 */
package app.meditation.prompt;

import android.content.DialogInterface;
import android.widget.Toast;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

public final class WallpaperAbandonListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public WallpaperAbandonListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WallpaperGuardController presenter = this.presenter;
        MobclickAgent.onEvent(AppContext.context, "wallpaper_alert_close");
        DingSettings.getInstance();
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        Toast.makeText(AppContext.context, "已放弃稳定性，可在设置页面重新开启", Toast.LENGTH_SHORT).show();
        presenter.runPendingAction();
    }
}
