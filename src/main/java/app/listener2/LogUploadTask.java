/*
 * Uploads the local float log file and reports the resulting link. The upload is synchronous, so
 * this Runnable belongs on a worker thread. The log is flushed, the file in the app's files
 * directory is uploaded, and the reply's json field is taken as the link. A link starting with
 * http is shown in the log view through the main handler and copied to the clipboard; anything
 * else ends in an error toast.
 */
package app.listener2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import app.text.CalendarUtils;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.util.DeviceUtils;
import app.meditation.prompt.LocalFloatLogWriter;
import com.galtedex.meditationmode.act.LogInfoKK;

import java.io.File;

import org.json.JSONObject;

public class LogUploadTask implements Runnable {
    public final LogInfoKK activity;

    public LogUploadTask(LogInfoKK logInfoKK) {
        this.activity = logInfoKK;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            LocalFloatLogWriter.flushLog();
            String response = HttpClient.getInstance().uploadFile(AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "LocalFloatPackage.txt");
            if (!TextUtils.isEmpty(response)) {
                final String link = new JSONObject(response).optString("json");
                // An empty reply, a missing json field or a value not starting with http each
                // count as failure.
                if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                    DeviceUtils.mainHandler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LogUploadTask.this.activity.logView.setText(CalendarUtils.toBuilder("日志链接为:").append(link).toString());
                        }
                    });
                    ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", link));
                    this.activity.showToast("日志上传成功");
                } else {
                    this.activity.showToast("日志上传出错");
                }
            } else {
                this.activity.showToast("日志上传出错");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showToast("日志上传出错");
        }
        // This runs after every path, including exceptions, so the progress dialog always closes.
        this.activity.dismissProgressDialog();
    }
}
