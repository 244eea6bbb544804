package handlers;

import app.prefs.AppContext;

import wallpaper.WallpaperSetting;

/**
 * Runs on the executor when the live video engine is destroyed and unregisters its receiver.
 */
public final class VideoDestroyTask implements Runnable {
    public final WallpaperSetting.VideoEngine engine;

    public VideoDestroyTask(WallpaperSetting.VideoEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        try {
            AppContext.context.unregisterReceiver(engine.changeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        engine.changeReceiver = null;
    }
}
