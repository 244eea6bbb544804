/*
 * Hides the inspector and opens the video detail screen, passing a JSON "data" extra with a label,
 * an empty description, a video URL and an author key. The intent is started directly and then
 * sent again through a PendingIntent.
 */
package app.monitor;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.VideoDetailBi;

import org.json.JSONObject;

/**
 * 打开好友监督视频详情页。
 */
public final class VideoShareClickListener implements View.OnClickListener {

    public final PageInspectorView owner;

    public VideoShareClickListener(PageInspectorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.hide();
        try {
            JSONObject obj = new JSONObject();
            obj.put("label", "好友监督");
            obj.put("descr", "");
            obj.put("url", "http://images.media-host.example/page_fanxiezai.mp4");
            obj.put("author", "video_friend_monitor");

            Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
            intent.putExtra("data", obj.toString());
            try {
                // If the direct start throws, the error is printed and the PendingIntent send
                // below still runs.
                AppContext.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request code 0 with FLAG_UPDATE_CURRENT lets an existing matching PendingIntent take
            // this intent's extras. Any failure in building or sending it is printed by the outer
            // catch.
            PendingIntent pi = PendingIntent.getActivity(AppContext.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
