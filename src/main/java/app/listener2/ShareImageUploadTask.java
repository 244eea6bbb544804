/*
 * Uploads the share image on a background thread. When the server returns a usable http address,
 * it posts ShareSubmitRunnable with that address to the main thread to continue the submission.
 * Every failure path shows the same upload error toast and closes the progress dialog through the
 * main handler.
 */
package app.listener2;

import android.text.TextUtils;

import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

import org.json.JSONObject;

import app.prefs.HttpClient;
import app.util.DeviceUtils;

public final class ShareImageUploadTask implements Runnable {
    public final ShareInfoSubmitAct activity;
    public final String imageUrl;

    @Override
    public final void run() {
        ShareInfoSubmitAct activity = this.activity;
        String imageUrl = this.imageUrl;
        activity.getClass();
        try {
            String response = HttpClient.getInstance().uploadFile(imageUrl);
            if (TextUtils.isEmpty(response)) {
                activity.showToast("图片上传出错");
                DeviceUtils.mainHandler.post(() -> activity.dismissProgressDialog());
            } else {
                String uploadedUrl = new JSONObject(response).optString("json");
                // The upload counts as done only when the "json" field is non-empty and starts
                // with "http"; any other reply takes the error path.
                if (!TextUtils.isEmpty(uploadedUrl) && uploadedUrl.startsWith("http")) {
                    DeviceUtils.mainHandler.post(new ShareSubmitRunnable(activity, uploadedUrl));
                } else {
                    activity.showToast("图片上传出错");
                    DeviceUtils.mainHandler.post(() -> activity.dismissProgressDialog());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.mainHandler.post(() -> activity.dismissProgressDialog());
            activity.showToast("图片上传出错");
        }
    }

    public ShareImageUploadTask(ShareInfoSubmitAct shareInfoSubmitAct, String imageUrl) {
        this.activity = shareInfoSubmitAct;
        this.imageUrl = imageUrl;
    }
}
