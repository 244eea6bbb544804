/*
 * Uploads a ding's duration and out time together with the session token, but only while a user is
 * logged in; any failure is printed and reported to analytics.
 */
package app.misaza;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UploadDingTask implements Runnable {
  public final Ding ding;

  public UploadDingTask(Ding ding) {
    this.ding = ding;
  }

  @Override public final void run() {
    Ding ding = this.ding;

    try {
      if (UserSession.getInstance().isLoggedIn()) {
        String fmp = null;
        // The fmp value is the friend quit password only in friend-monitor mode; otherwise the
        // pair is still added, with a null value.
        if (DingSettings.getInstance().isFriendMonitor()) {
          fmp = DingSettings.getInstance().getFriendQuitPassword();
        }

        List<NameValuePair> params = new ArrayList<>();
        // Numbers become strings by concatenation; for example, a duration of 1500 is sent as
        // "1500".
        params.add(new BasicNameValuePair("duration", ding.duration + ""));
        params.add(new BasicNameValuePair("outTime", ding.dingOutTime + ""));
        params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
        params.add(new BasicNameValuePair("fmp", fmp));

        HttpClient.getInstance().post("https://mgr_new.example/api_v1/uploadLiveDing", params);
      }
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
