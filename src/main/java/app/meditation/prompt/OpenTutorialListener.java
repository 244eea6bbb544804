package app.meditation.prompt;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.VideoDetailBi;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Opens a tutorial video in VideoDetailBi; key names the video for the record.
 */
public final class OpenTutorialListener implements View.OnClickListener {
    public final String key;
    public final String url;

    public OpenTutorialListener(String key, String url) {
        this.key = key;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("label", "视频教程");
            obj.put("descr", "");
            obj.put("url", url);
            obj.put("author", key);
            Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
            intent.putExtra("data", obj.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(intent);
            MobclickAgent.onEvent(AppContext.context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
