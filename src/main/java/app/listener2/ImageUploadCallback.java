/*
 * When given a File through a(), uploads it on a new thread and stores the json field of the
 * response as the activity's thumbnail URL. It then submits the wallpaper. b() and any failure
 * during the upload show the same error toast.
 */
package app.listener2;

import android.text.TextUtils;

import app.prefs.HttpClient;
import g.a.a.f_2;

import com.galtedex.meditationmode.act.GroupUiSetBi;

import java.io.File;

import org.json.JSONObject;

public class ImageUploadCallback implements f_2 {

    public final GroupUiSetBi activity;

    public ImageUploadCallback(GroupUiSetBi bi) {
        activity = bi;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void a(final File file) {
        // uploadFile returns the response text directly, so it runs on its own thread. showToast
        // and submitWallpaper are therefore called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpClient.getInstance().uploadFile(file.getPath());
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        // optString returns a default instead of throwing when json is missing, so
                        // submitWallpaper still runs in that case.
                        activity.thumbnailUrl = obj.optString("json");
                        activity.submitWallpaper();
                    } else {
                        // An empty response counts as an upload error. A parse failure is
                        // reported the same way.
                        activity.showToast("图片上传出错");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    activity.showToast("图片上传出错");
                }
            }
        }).start();
    }

    @Override
    public void b(Throwable throwable) {
        activity.showToast("图片上传出错");
    }
}
