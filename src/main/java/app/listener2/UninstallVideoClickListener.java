/*
 * Opens the video detail screen for the advanced anti-uninstall video, passing its details as a
 * JSON string.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.UninstallSetBi;
import com.galtedex.meditationmode.act.VideoDetailBi;

import org.json.JSONObject;

public final class UninstallVideoClickListener implements View.OnClickListener {

    public final UninstallSetBi activity;

    public UninstallVideoClickListener(UninstallSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            JSONObject object = new JSONObject();
            // Keys put here are label, descr, url and author, all read from the "data" extra.
            object.put("label", "防卸载-高级篇");
            object.put("descr", "");
            object.put("url", "http://images.video-host.example/page_fanxiezai.mp4");
            object.put("author", "video_fanxiezai");
            Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
            // The object is passed as its string form, so the receiver must parse it again.
            intent.putExtra("data", object.toString());
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
