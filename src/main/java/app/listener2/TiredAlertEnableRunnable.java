/*
 * Turns the tired alert on. It stores the enabled flag in config, schedules the tire lock at the
 * alert time from DingSettings, and then refreshes the setting screen's switches to match.
 */
package app.listener2;

import com.galtedex.meditationmode.act.TiredAlertSetBi;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;

public final class TiredAlertEnableRunnable implements Runnable {
    public final TiredAlertSetBi tiredAlert;

    public TiredAlertEnableRunnable(TiredAlertSetBi tiredAlert) {
        this.tiredAlert = tiredAlert;
    }

    @Override
    public final void run() {
        DingSettings.getInstance();
        DeviceUtils.putConfigBoolean("dingAlert", true);
        AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
        tiredAlert.refreshSwitchStates();
    }
}
