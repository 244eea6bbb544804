/*
 * Applies user data synced from the server after login. The result string is parsed as JSON, and
 * each non-empty field is written to its own local store: app whitelists, alarms, monitored apps,
 * themes and habits. Where a manager holds that data, it is reloaded. A reply of the text null
 * changes nothing, and any parse or storage failure shows a sync failure toast.
 */
package app.listener2;

import android.text.TextUtils;

import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;
import app.prefs.BaseService;
import app.request.ApiClient;
import app.privacy.ShareHelper;
import com.yl.ding.service.RunService;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.LoginAbi;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class SyncDataCallback implements ApiClient.ResponseCallback {
   public final LoginAbi mActivity;

    public SyncDataCallback(LoginAbi activity) {
        this.mActivity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        String data = (String)result;
        // A reply of exactly the text null is skipped quietly, with no toast.
        if (!"null".equals(data)) {
            try {
                JSONObject json = new JSONObject(data);

                // optString returns an empty string for a missing key, so each field below is
                // applied only when it is present and non-empty.
                String whiteList = json.optString("whiteList");
                String alarmList = json.optString("alarmList");
                String monitorApp = json.optString("monitorApp");
                String defaultTheme = json.optString("defaultTheme");
                String monitorTheme = json.optString("monitorTheme");
                String tireTheme = json.optString("tireTheme");
                String systemWhiteList = json.optString("systemWhiteList");
                String habits = json.optString("habits");
                if (!TextUtils.isEmpty(whiteList)) {
                    // The comma-separated list becomes a set, so duplicates collapse. For example,
                    // a,b,a is saved as the two entries a and b.
                    DingSettings.getInstance().saveGlobalWhiteList(new HashSet(Arrays.asList(whiteList.split(","))));
                }

                if (!TextUtils.isEmpty(systemWhiteList)) {
                    String[] systemApps = systemWhiteList.split(",");
                    // Unlike the global whitelist, the system app names are passed on as a list,
                    // keeping their order and any duplicates.
                    DingSettings.getInstance().saveWhiteAppFlags(Arrays.asList(systemApps));
                }

                if (!TextUtils.isEmpty(alarmList)) {
                    AlarmScheduler.getInstance();
                    // The raw alarm text is stored under notify_list_data, and then the
                    // scheduler's alarm dings are reloaded.
                    DeviceUtils.putConfigString("notify_list_data", alarmList);
                    AlarmScheduler.getInstance().loadAlarmDings();
                }

                if (!TextUtils.isEmpty(monitorApp)) {
                    MonitorManager monitorManager = MonitorManager.getInstance();
                    if (monitorApp != null) {
                        DeviceUtils.putConfigString("monitor_list_data", monitorApp);
                        // After the monitor list is stored and the monitor maps are reloaded, any
                        // live service instance that is not running is told to start monitoring.
                        monitorManager.reloadMonitorMaps();
                        BaseService service = BaseService.instance;
                        // The cast requires the live service instance to be a RunService.
                        if (service != null && !((RunService) service).running) {
                            ((RunService) service).startMonitor();
                        }
                    }
                }

                if (!TextUtils.isEmpty(defaultTheme)) {
                    ShareHelper.saveThemeJson(defaultTheme);
                }

                if (!TextUtils.isEmpty(monitorTheme)) {
                    // The monitor and tired themes go straight to shared preferences. apply writes
                    // them asynchronously.
                    AppContext.getPreferences().edit().putString("monitor_theme", monitorTheme).apply();
                }

                if (!TextUtils.isEmpty(tireTheme)) {
                    AppContext.getPreferences().edit().putString("tired_theme", tireTheme).apply();
                }

                if (!TextUtils.isEmpty(habits)) {
                    HabitManager.getInstance();
                    // Habits are stored under the habit key and then reloaded into HabitManager.
                    AppContext.getPreferences().edit().putString("habit", habits).apply();
                    HabitManager.getInstance().loadHabits();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Fields applied before the failure stay saved, and only the remaining ones are
                // skipped.
                this.mActivity.showToast("数据同步失败");
            }

        }
    }

    @Override
    public void onError(int code, String message) {
        // A request error gets the same sync failure toast as a bad reply.
        this.mActivity.showToast("数据同步失败");
    }
}
