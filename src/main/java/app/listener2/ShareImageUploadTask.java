package app.listener2;

import android.text.TextUtils;

import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

import org.json.JSONObject;

import app.prefs.HttpClient;
import app.util.DeviceUtils;

/**
 * Fetches imageUrl and expects a JSON reply whose "json" field holds the uploaded image's URL.
 */
public final class ShareImageUploadTask implements Runnable {
    public final ShareInfoSubmitAct activity;
    public final String imageUrl;

    @Override
    public final void run() {
        ShareInfoSubmitAct activity = this.activity;
        String imageUrl = this.imageUrl;
        activity.getClass();
        try {
            String str = HttpClient.getInstance().uploadFile(imageUrl);
            if (TextUtils.isEmpty(str)) {
                activity.showToast("图片上传出错");
                DeviceUtils.mainHandler.post(() -> activity.dismissProgressDialog());
            } else {
                String optString = new JSONObject(str).optString("json");
                // Only a value starting with "http" goes on to ShareSubmitRunnable on the main
                // thread. An empty reply, any other value or an exception all show the same error
                // and dismiss the dialog.
                if (!TextUtils.isEmpty(optString) && optString.startsWith("http")) {
                    DeviceUtils.mainHandler.post(new ShareSubmitRunnable(activity, optString));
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

    public ShareImageUploadTask(ShareInfoSubmitAct shareInfoSubmitAct, String str) {
        this.activity = shareInfoSubmitAct;
        this.imageUrl = str;
    }
}
