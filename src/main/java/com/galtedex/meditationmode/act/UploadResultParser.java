/*
 * Uploads the file with HttpClient on a worker thread and reads a URL from the json field of the
 * reply. The URL goes to the custom image whose tag matches the task's tag, or to the background
 * when the tag is null. The parser then deletes the file and calls submitWallpaper again to
 * continue the save.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;

import app.prefs.HttpClient;

import java.io.File;

import org.json.JSONObject;

public class UploadResultParser implements Runnable {

    public final UploadCallback callback;
    public final File file;

    public UploadResultParser(UploadCallback uploadCallback, File file) {
        this.callback = uploadCallback;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            String result = HttpClient.getInstance().uploadFile(file.getPath());
            if (TextUtils.isEmpty(result)) {
                callback.task.activity.showToast("图片上传出错");
            } else {
                JSONObject object = new JSONObject(result);
                String url = object.optString("json");
                // A value without an http prefix counts as failure; stored, it would look local to
                // submitWallpaper and be uploaded again.
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    callback.task.activity.showToast("图片上传出错");
                } else {
                    if (callback.task.tag != null) {
                        for (int i = 0; i < callback.task.activity.config.customImageList.size(); i++) {
                            if (callback.task.tag.equals(callback.task.activity.config.customImageList.get(i).tag)) {
                                callback.task.activity.config.customImageList.get(i).resource  = url;
                                break;
                            }
                        }
                    } else {
                        callback.task.activity.config.backGroundPath = url;
                    }
                    file.delete();
                    callback.task.activity.submitWallpaper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including malformed JSON, ends with the same toast and without
            // resuming the save.
            callback.task.activity.showToast("图片上传出错");
        }
    }
}
