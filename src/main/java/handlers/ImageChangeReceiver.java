package handlers;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

import wallpaper.WallpaperSetting;

/**
 * Live image engine's receiver. "wallpaper_change" reloads the image from the stored path;
 * "wallpaper_clear" shows the system wallpaper again. Both redraw through onSurfaceCreated.
 */
public class ImageChangeReceiver extends BroadcastReceiver {
    public final WallpaperSetting.ImageEngine engine;

    public ImageChangeReceiver(WallpaperSetting.ImageEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WallpaperSetting service = engine.getService();
        try {
            Bitmap old = service.background;
            if ("wallpaper_clear".equals(intent.getAction())) {
                service.background = ((BitmapDrawable) WallpaperManager.getInstance(AppContext.context).getDrawable()).getBitmap();
            } else {
                // A null bitmap makes onSurfaceCreated decode wallpaperPath.
                service.background = null;
            }
            if (engine.holder != null) {
                engine.onSurfaceCreated(engine.holder);
            }
            if (old != null && old != service.background && !old.isRecycled()) {
                old.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
