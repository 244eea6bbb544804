/*
 * Uploads every value stored in the dings preferences in one request and clears them after the
 * server confirms. It runs only when the session token is non-empty and the network is available.
 * Every exit path sets owner.initialized back to false.
 */
package app.meditation.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class UploadDingsTask implements Runnable {
    public final MeditationHelper owner;

    public UploadDingsTask(MeditationHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MeditationHelper helper = owner;
        String token = UserSession.getInstance().getToken();
        boolean token_ok = (!TextUtils.isEmpty(token));
        if (token_ok && DeviceUtils.isNetworkAvailable(AppContext.context)) {
            try {
                int code = 0;
                SharedPreferences sp = AppContext.context.getSharedPreferences("dings", Context.MODE_PRIVATE);
                Map<String, ?> dings = sp.getAll();
                // When nothing is stored, no request is made and the flag is reset before
                // returning.
                if (dings.isEmpty()) {
                    helper.initialized = false;
                    return;
                }
                Iterator<String> iterator = dings.keySet().iterator();
                StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString throws ClassCastException for a non-string entry, which the catch
                    // below reports; empty or missing values are skipped.
                    String day = sp.getString(key, null);
                    if(TextUtils.isEmpty(day))continue;
                    // Each value is trimmed and followed by a comma, so " a" and "b " give "a,b,",
                    // in the map's iteration order, which is not specified.
                    sb.append(day.trim()).append(",");
                }
                ArrayList<BasicNameValuePair> nvps = new ArrayList<>();
                nvps.add(new BasicNameValuePair("token", token));
                nvps.add(new BasicNameValuePair("data", sb.toString()));
                String x = HttpClient.getInstance().post("https://api.example/api_v1/uploadDings", nvps);
                if(!TextUtils.isEmpty(x)){
                    JSONObject json = new JSONObject(x);
                    // optInt returns 0 when the field is missing, and an empty response leaves
                    // code at 0, so neither case clears the stored values.
                    code = json.optInt("code");
                }
                if(code==1){
                    // Only a code of 1 clears the preferences, so after any other reply the same
                    // values are sent again on a later run.
                    sp.edit().clear().apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
        helper.initialized = false;
    }
}
