/*
 * Opens the wallpaper guard tutorial video. A JSON object with a label, an empty description, the
 * video url and an author is serialised into the "data" extra of an intent for VideoDetailBi, and
 * the wallpaper screen starts that intent.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.VideoDetailBi;
import com.galtedex.meditationmode.act.WallpaperSelectAct;

import org.json.JSONObject;

/** 壁纸守护使用教程的点击监听器 */
public final class WallpaperTutorialClickListener implements View.OnClickListener {

    public final WallpaperSelectAct activity;

    public WallpaperTutorialClickListener(WallpaperSelectAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            JSONObject detail = new JSONObject();
            detail.put("label", "壁纸守护使用教程");
            detail.put("descr", "");
            detail.put("url", "http://images.cdn.example/ding-wallpaper.mp4");
            detail.put("author", "ding_video_wallpaper");
            // The intent is built on the application context but started from the activity, so no
            // new-task flag is needed.
            Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
            intent.putExtra("data", detail.toString());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
