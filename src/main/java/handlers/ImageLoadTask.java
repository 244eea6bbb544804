package handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

import wallpaper.WallpaperSetting;

/**
 * Run on its own thread by a preview engine, which first shows the system's current bitmap. It
 * decodes the chosen path and, when that works, draws it in place of the current bitmap. loading
 * keeps a second load from starting meanwhile.
 */
public final class ImageLoadTask implements Runnable {
    public final WallpaperSetting.ImageEngine engine;
    public final String path;
    public final Bitmap current;

    public ImageLoadTask(WallpaperSetting.ImageEngine engine, String path, Bitmap current) {
        this.engine = engine;
        this.path = path;
        this.current = current;
    }

    @Override
    public final void run() {
        WallpaperSetting service = engine.getService();
        service.loading = true;
        try {
            Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
            // Another surface may have replaced the bitmap meanwhile; then this result is dropped.
            if (bitmap != null && service.background == current) {
                service.background = bitmap;
                engine.scale = Math.max(engine.screenWidth * 1f / bitmap.getWidth(), engine.screenHeight * 1f / bitmap.getHeight());
                engine.scrollRange = bitmap.getWidth() * engine.scale - engine.screenWidth;
                engine.offsetEnabled = !(engine.scrollRange < 100);
                engine.drawFrame(engine.holder, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        service.loading = false;
    }
}
