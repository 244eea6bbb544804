/*
 * Uploads the prepared file and takes the address from the reply's json field. It stores that
 * address on the background or on the custom image with the task's tag, deletes the file, and
 * calls saveConfig again to continue the save. It reaches the activity through callback.task.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;

import core.common.HttpClient;

import java.io.File;

import org.json.JSONObject;

public class UploadResultTask implements Runnable {
    public final UploadCallback callback;
    public final File file;

    public UploadResultTask(UploadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        String path = "";
        try {
            final String jsonString = HttpClient.getInstance().uploadFile(file.getPath());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                String tmp = jsonObj.optString("json");
                if (!TextUtils.isEmpty(tmp)) {
                    path = tmp;
                }
            }
            // An empty address, or one not starting with http, counts as a failure: it shows a
            // toast and ends the save chain without calling saveConfig.
            if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
                callback.task.activity.showToast("图片上传出错");
                return;
            }
            // A null tag means the background. If no custom image carries the tag, nothing is
            // stored.
            if (callback.task.tag == null) {
                callback.task.activity.config.backGroundPath = path;
            } else {
                for (int i = 0; i < callback.task.activity.config.customImageList.size(); i++) {
                    if (callback.task.tag.equals(callback.task.activity.config.customImageList.get(i).tag)) {
                        callback.task.activity.config.customImageList.get(i).resource = path;
                        break;
                    }
                }
            }
            //清除临时文件
            file.delete();
            //提交配置
            callback.task.activity.saveConfig();
        } catch (Exception e) {
            e.printStackTrace();
            callback.task.activity.showToast("图片上传出错");
        }
    }
}
