package handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

import wallpaper.WallpaperSetting;

/**
 * Live video engine's receiver. "wallpaper_change" plays the stored path, looping and muted;
 * "wallpaper_clear" stops the video.
 */
public class VideoChangeReceiver extends BroadcastReceiver {
    public final WallpaperSetting.VideoEngine engine;

    public VideoChangeReceiver(WallpaperSetting.VideoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (engine.player == null) {
            return;
        }
        try {
            engine.player.reset();
            String path = WallpaperSetting.wallpaperPath;
            if ("wallpaper_change".equals(intent.getAction()) && !TextUtils.isEmpty(path)) {
                engine.player.setDataSource(path.replace("$$video", ""));
                engine.player.setLooping(true);
                engine.player.setVolume(0, 0);
                engine.player.prepare();
                engine.player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
