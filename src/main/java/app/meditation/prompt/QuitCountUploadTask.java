/*
 * Posts the prepared count and token parameters to the quit-count endpoint. When the reply carries
 * code 1, it removes the stored useQuitCount so the next count starts from zero.
 */
package app.meditation.prompt;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.HttpClient;

/** Sends accumulated quit count to the backend API. */
public final class QuitCountUploadTask implements Runnable {
    public final QuitCountManager manager;
    public final ArrayList params;

    public QuitCountUploadTask(QuitCountManager quitCountManager, ArrayList params) {
        this.manager = quitCountManager;
        this.params = params;
    }

    @Override
    public final void run() {
        QuitCountManager quitManager = this.manager;
        ArrayList pairs = this.params;
        quitManager.getClass();
        try {
            String response = HttpClient.getInstance().post("http://mgr_new.vendor.example/api_v1/addQuitCount", pairs);
            // Any other reply keeps the stored count, so refreshQuitCount can send it again later.
            if (!TextUtils.isEmpty(response) && new JSONObject(response).optInt("code") == 1) {
                DingSettings.getInstance();
                SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                editor.remove("useQuitCount");
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are reported to analytics and do not skip the flag reset below.
            MobclickAgent.reportError(AppContext.context, e);
        }
        // Clearing the flag lets QuitCountManager accept the next upload request.
        quitManager.uploading = false;
    }
}
