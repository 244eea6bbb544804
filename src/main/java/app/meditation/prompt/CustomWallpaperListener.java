/*
 * Opens the wallpaper selection screen from a dialog button and records the click as an analytics
 * event.
 */
package app.meditation.prompt;

import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.WallpaperSelectAct;

import app.prefs.AppContext;

/** Launches wallpaper selection. */
public final class CustomWallpaperListener implements DialogInterface.OnClickListener {
    public static final CustomWallpaperListener instance = new CustomWallpaperListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is started through AppContext.context rather than the dialog, and the event
        // is logged after the launch call.
        AppContext.context.startActivity(new Intent(AppContext.context, WallpaperSelectAct.class));
        MobclickAgent.onEvent(AppContext.context, "wallpaper_alert_custom");
    }
}
