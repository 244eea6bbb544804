/*
 * Saves the server's ding totals (count, days and duration) into config storage under fixed keys,
 * then asks the stats fragment to refresh. On error the server's message is shown as a toast.
 */
package app.ding.ui;

import android.app.Activity;

import app.ding.alarm.DingSettings;
import app.request.ActivityCallback;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.model.DingCollectModel;

public class DingCollectCallback extends ActivityCallback {
    public final StatsFragment owner;

    public DingCollectCallback(StatsFragment owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        DingCollectModel result = (DingCollectModel) o;
        DingSettings.getInstance();
        // All three values are written before onRefresh(), so the redraw can see them.
        DeviceUtils.putConfigInt("ding_count", result.getDingCount());
        DingSettings.getInstance();
        DeviceUtils.putConfigInt("ding_days_num", result.getDingDay());
        DingSettings.getInstance();
        // Duration is stored as a long, while count and days are stored as ints.
        DeviceUtils.putConfigLong("ding_duration_time", result.getDingDuration());
        owner.onRefresh();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // errMsg is passed to the toast unchanged, with no fallback text when it is empty.
        owner.showToast(errMsg);
    }

}
