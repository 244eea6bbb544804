/*
 * Runnable that closes the alarm-setting screen: it sends the monitor update broadcast, refreshes
 * scheduled alarms, then finishes the given activity.
 */
package app.listener2;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

import app.ding.alarm.AlarmScheduler;
import app.meditation.prompt.MeditationHelper;

public final class AlarmDingFinishTask implements Runnable {
    public final AlarmDingSetBi activity;

    public AlarmDingFinishTask(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
        AlarmScheduler.getInstance().refreshAlarms();
        // Finishing comes last, after the broadcast and the alarm refresh have been issued.
        activity.finish();
    }
}
