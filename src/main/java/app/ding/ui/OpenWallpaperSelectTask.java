package app.ding.ui;

import android.content.Intent;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.WallpaperSelectAct;

/**
 * Runs once the wallpaper checks of the settings tab have passed and opens the wallpaper list.
 */
public final class OpenWallpaperSelectTask implements Runnable {
    public final MineFragment fragment;

    public OpenWallpaperSelectTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.startActivity(new Intent(AppContext.context, WallpaperSelectAct.class));
    }
}
