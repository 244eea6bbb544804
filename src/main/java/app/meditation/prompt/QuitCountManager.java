/*
 * Counts how often the user quits and reports the total to the backend. incrementQuitCount
 * increases both the user's urgent count and a locally stored useQuitCount, then uploads;
 * refreshQuitCount resends the stored value. uploadQuitCount queues a QuitCountUploadTask on the
 * shared executor, and the uploading flag makes further requests be ignored until that task clears
 * it.
 */
package app.meditation.prompt;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.session.UserSession;
import app.util.DeviceUtils;
import com.user.model.WechatModel;

/** Manages quit count uploads to the backend. */
public class QuitCountManager {
    public static QuitCountManager instance;
    /**
     * Set before a task is queued and cleared by QuitCountUploadTask. While it is true, upload
     * requests are ignored.
     */
    public boolean uploading = false;

    public static QuitCountManager getInstance() {
        if (instance == null) {
            instance = new QuitCountManager();
        }
        return instance;
    }

    public void incrementQuitCount() {
        WechatModel userModel = UserSession.getInstance().user;
        // Without a logged-in user, neither counter changes and nothing is uploaded.
        if (userModel != null) {
            userModel.setUseUrgentCount(userModel.getUseUrgentCount() + 1);
            UserSession.getInstance().saveUser(userModel);
            DingSettings.getInstance();
            int count = AppContext.getPreferences().getInt("useQuitCount", 0) + 1;
            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
            editor.putInt("useQuitCount", count);
            editor.apply();
            this.uploadQuitCount(count);
        }
    }

    public void refreshQuitCount() {
        DingSettings.getInstance();
        int count = AppContext.getPreferences().getInt("useQuitCount", 0);
        this.uploadQuitCount(count);
    }

    public void uploadQuitCount(int count) {
        WechatModel userModel = UserSession.getInstance().user;
        if (!this.uploading && userModel != null) {
            this.uploading = true;
            // A count of zero or less clears the flag again and sends nothing.
            if (count < 1) {
                this.uploading = false;
                return;
            }
            ArrayList uploadPairs = new ArrayList();
            uploadPairs.add(new BasicNameValuePair("count", count + ""));
            uploadPairs.add(new BasicNameValuePair("token", userModel.getToken()));
            QuitCountUploadTask task = new QuitCountUploadTask(this, uploadPairs);
            DeviceUtils.executor.execute(task);
        }
    }
}
