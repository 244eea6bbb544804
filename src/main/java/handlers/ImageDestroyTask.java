package handlers;

import app.prefs.AppContext;

import wallpaper.WallpaperSetting;

/**
 * Runs on the executor when the live image engine is destroyed and unregisters its receiver.
 */
public final class ImageDestroyTask implements Runnable {
    public final WallpaperSetting.ImageEngine engine;

    public ImageDestroyTask(WallpaperSetting.ImageEngine engine) {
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
