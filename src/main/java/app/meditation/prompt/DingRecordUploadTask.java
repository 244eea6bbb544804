/*
 * Collects the ding records kept in the dingRecords shared preferences and sends them, with the
 * user's token, as one JSON array in a POST request. The store is cleared when the server answers
 * with code 1. On every normal return the owner's started flag is reset, so the owner can schedule
 * another upload.
 */
package app.meditation.prompt;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

/** Uploads locally stored ding records to the backend. */
public final class DingRecordUploadTask implements Runnable {
    public final MeditationHelper owner;

    public DingRecordUploadTask(MeditationHelper service) {
        this.owner = service;
    }

    @Override
    public final void run() {
        MeditationHelper service = this.owner;
        service.getClass();
        String token = UserSession.getInstance().getToken();
        // Without a token or a network connection, nothing is read or sent.
        if (!TextUtils.isEmpty(token) && DeviceUtils.isNetworkAvailable(AppContext.context)) {
            try {
                SharedPreferences prefs = AppContext.context.getSharedPreferences("dingRecords", 0);
                HashMap<String, String> all = (HashMap) prefs.getAll();
                if (all.isEmpty()) {
                    service.started = false;
                    return;
                }

                Iterator<String> iterator = all.keySet().iterator();
                JSONArray array = new JSONArray();
                while (iterator.hasNext()) {
                    // Each stored key goes through DeviceUtils.decrypt, and the result is used for
                    // the lookup. Entries whose value is missing or empty are skipped.
                    String key = DeviceUtils.decrypt(iterator.next().toString());
                    String json	= prefs.getString(key, null);
                    if (TextUtils.isEmpty(json)) {
                        continue;
                    }
                    // A value that is not valid JSON throws, which aborts the whole upload and
                    // leaves every record in place.
                    array.put(new JSONObject(json.trim()));
                }
                ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("token", token));
                pairs.add(new BasicNameValuePair("data", array.toString()));
                String response = HttpClient.getInstance().post( "https://mgr_new.vendor.example/api_v1/submitDingRecords", pairs);
                // Records are cleared only on code 1. Any other reply keeps them for a later
                // attempt.
                if(!TextUtils.isEmpty(response) && new JSONObject(response).optInt("code") == 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
            service.started = false;
        } else {
            service.started = false;
        }
    }
}
