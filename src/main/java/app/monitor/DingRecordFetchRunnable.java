/*
 * Posts a ding-records request for a date range through HttpClient, but only when the network is
 * available. The result is handed to the main thread through DeviceUtils.mainHandler. On success
 * each record becomes a pie entry and a PieChartUpdateRunnable carrying highlightLatest is posted.
 * Any other response code posts a PieChartLoggedOutRunnable instead.
 */
package app.monitor;

import com.github.mikephil.charting.data.PieEntry;
import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DingRecordFetchRunnable implements Runnable {
  
  public final PieChartView owner;
  public final String startDate;
  public final String endDate;
  public final boolean highlightLatest;

  public DingRecordFetchRunnable(PieChartView owner, String startDate, String endDate, boolean highlightLatest) {
    this.owner = owner;
    this.startDate = startDate;
    this.endDate = endDate;
    this.highlightLatest = highlightLatest;
  }

  @Override
  public void run() {
    if (DeviceUtils.isNetworkAvailable(AppContext.context)) {
      String token = UserSession.getInstance().getToken();
      try {
        // The userId sent to the server is the owner's dateLabel field.
        String userId = owner.dateLabel;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        List<BasicNameValuePair> bodies = new ArrayList<>();
        bodies.add(new BasicNameValuePair("token", token));
        bodies.add(new BasicNameValuePair("userId", userId));
        bodies.add(new BasicNameValuePair("startDate", startDate));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        bodies.add(new BasicNameValuePair("endDate", endDate));
        String responseText = HttpClient.getInstance().post("https://api.example/api_v1/getDingRecords", bodies);
        JSONObject json = new JSONObject(responseText);
        // Only code 1 counts as success. A missing code reads as 0 through optInt and takes the
        // else branch.
        if (json.optInt("code") == 1) {
          JSONArray jsonArray = json.optJSONArray("json");
          List<PieEntry> pieEntries = new ArrayList<>();
          // If the json array is absent, optJSONArray returns null and this loop throws. That
          // exception, and any parse or request exception, is printed and reported to analytics,
          // and nothing is posted.
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            // Each item's duration, a long narrowed to float, is the slice value, and its content
            // is the slice label. Missing fields read as 0 and as an empty string.
            pieEntries.add(new PieEntry(item.optLong("duration"), item.optString("content")));
          }
          PieChartUpdateRunnable pieChartUpdateRunnable = new PieChartUpdateRunnable(this, pieEntries,
            highlightLatest);
          DeviceUtils.mainHandler.post(pieChartUpdateRunnable);
        } else {
          Runnable pieChartLoggedOutRunnable = new PieChartLoggedOutRunnable(this);
          DeviceUtils.mainHandler.post(pieChartLoggedOutRunnable);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        MobclickAgent.reportError(AppContext.context, ex);
      }
    }
  }
}
