/*
 * Saves a tired-alert time chosen from a tapped view whose tag holds minutes; one listener kind
 * sets the forced ding duration, the other the alert interval.
 */
package app.listener2;

import android.view.View;

import app.util.DeviceUtils;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import com.galtedex.meditationmode.act.TiredAlertSetBi;

public final class TiredAlertTimeClickListener implements View.OnClickListener {

    public final TiredAlertSetBi activity;
    public final boolean isWarnAuto;

    public TiredAlertTimeClickListener(TiredAlertSetBi activity, boolean isWarnAuto) {
        this.activity = activity;
        this.isWarnAuto = isWarnAuto;
    }

    @Override
    public final void onClick(View v) {
        String minutes = v.getTag().toString();
        if (this.isWarnAuto) {
            this.activity.forcedDurationText.setText(minutes + "分钟");
            DingSettings.getInstance();
            long parseLong = Long.parseLong(minutes);
            // This branch stores plain minutes: tag "30" saves 30.
            DeviceUtils.putConfigLong("warn_auto_ding_time", parseLong);
        } else {
            DingSettings.getInstance();
            // This branch stores milliseconds: tag "45" saves 2,700,000.
            long alertTime = Long.parseLong(minutes) * 60000L;
            DeviceUtils.putConfigLong("dingAlertTime", alertTime);
            // Interval is read back through DingSettings after saving and used to reschedule the
            // tire lock, then the usage text is refreshed.
            AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
            this.activity.updateUsageText();
        }
    }
}
