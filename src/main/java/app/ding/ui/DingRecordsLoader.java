/*
 * Fetches the user's ding records for a date range and turns them into pie-chart entries and
 * colours for StatsFragment. run() posts the token and dates, sums the durations into total, and
 * picks each slice colour from the fragment's extraCounts name map or else from
 * PieAdapter.palette. It then posts ChartUpdateTask to DeviceUtils.mainHandler, or PieChartUpdater
 * when the response code is not 1. seq ties each loader to the fragment's loadSeq counter.
 */
package app.ding.ui;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.PieEntry;
import com.umeng.analytics.MobclickAgent;

import app.adapters.PieAdapter;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DingRecordsLoader implements Runnable {
    public final boolean refresh;
    public final StatsFragment fragment;
    public final String startDate;
    public final String endDate;
    public final int seq;
    public long total;


    public DingRecordsLoader(StatsFragment statsFragment, String startDate, String endDate, boolean refresh) {
        fragment = statsFragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.refresh = refresh;
        // Each new loader increments the fragment's loadSeq and keeps the result, so a later
        // loader always holds a larger seq.
        this.seq = ++statsFragment.loadSeq;

    }

    @Override
    public void run() {
        Context appContext = AppContext.context;
        // Without a network nothing is requested or posted, and the chart keeps its current state.
        boolean networkAvailable = DeviceUtils.isNetworkAvailable(appContext);
        if (networkAvailable) {
            String token = UserSession.getInstance().getToken();
            try {
                JSONObject object;
                JSONArray array;
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);

                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("token", token));
                params.add(new BasicNameValuePair("startDate", startDate));
                startCalendar.set(Calendar.HOUR_OF_DAY, 23);
                startCalendar.set(Calendar.MINUTE, 59);
                startCalendar.set(Calendar.SECOND, 59);
                params.add(new BasicNameValuePair("endDate", endDate));
                String result = HttpClient.getInstance().post("https://api.app.example/api_v1/getDingRecords", params);
                object = new JSONObject(result);
                // Only code 1 is treated as data, with the records in the json array.
                int code = object.optInt("code");
                if (code == 1) {
                    final List<Integer> pieColor = new ArrayList<>();
                    array = object.optJSONArray("json");
                    final List<PieEntry> entryList = new ArrayList<PieEntry>();
                    // total is summed over every record's duration; durations 30 and 45 give 75.
                    // ChartUpdateTask stores it in lastUpdateTime if this load is still the newest.
                    total = 0;


                    try {
                        // The name-to-colour map is read from the dataPieColor config only while
                        // empty, and a null result becomes an empty map so the lookups below can
                        // run.
                        if (fragment.extraCounts.isEmpty()) {
                            fragment.extraCounts = (HashMap<String, Integer>) DeviceUtils.getObjectConfig("dataPieColor");
                        }
                        if (fragment.extraCounts == null) {
                            fragment.extraCounts = new HashMap<>();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        long duration = item.optLong("duration");
                        String itemName = item.optString("content");
                        // The slice value is the record's duration and its label is the content
                        // text.
                        PieEntry pieEntry = new PieEntry
                                (item.optLong("duration"), itemName);
                        entryList.add(pieEntry);
                        total += duration;
                        Integer color = fragment.extraCounts.get(itemName);
                        if (color != null) {
                            pieColor.add(color);
                        } else {
                            // Names without a saved colour cycle the palette by index; with a
                            // 5-colour palette, record 7 gets palette[2].
                            pieColor.add(PieAdapter.palette[i % PieAdapter.palette.length]);
                        }
                    }
                    // An empty record array still yields one gray colour, so the colour list is
                    // never empty.
                    if (pieColor.isEmpty()) {
                        pieColor.add(Color.GRAY);
                    }


                    // Chart updates are posted to DeviceUtils.mainHandler rather than done inside
                    // run().
                    DeviceUtils.mainHandler.post(new ChartUpdateTask(this, entryList, pieColor, refresh));

                } else {
                    //没有数据
                    DeviceUtils.mainHandler.post(new PieChartUpdater(this));
                }
            } catch (Exception e) {
                // Any network or JSON failure is printed and reported through
                // MobclickAgent.reportError, and nothing is posted.
                e.printStackTrace();
                MobclickAgent.reportError(appContext, e);
            }
        }
    }

}
