/*
 * Checks whether an alarm ding should start now, running off the main thread and posting all UI
 * work through the main handler.
 */
package app.ding.alarm;

import app.guard.DingOverlay;
import app.util.DeviceUtils;

import com.yl.model.AlarmDing;
import com.yl.model.Ding;

public final class AlarmCheckTask implements Runnable {
    public final AlarmScheduler alarmScheduler;

    @Override
    public final void run() {
        Ding ding = DingSettings.getInstance().getCurrentDing();
        // Alarms are checked only when no ding is saved or its offset-out time is not positive;
        // otherwise the overlay just gets a tick.
        if (ding == null || ding.getDingOffsetOutTime() <= 0L) {
            AlarmDing currentAlarm = AlarmScheduler.getInstance().getCurrentAlarm();
            if (currentAlarm != null && currentAlarm.isOpen && !alarmScheduler.isAlarmSnoozed(currentAlarm.id)) {
                DeviceUtils.mainHandler.post(() -> alarmScheduler.startAlarmDing(currentAlarm));
            }
            // Rescheduling runs whether or not an alarm started; a null next alarm cancels the
            // pending alarm work.
            alarmScheduler.scheduleAlarmWork(AlarmScheduler.getInstance().getNextAlarm());
        } else {
            DeviceUtils.mainHandler.post(DingOverlay::handleDingTick);
        }
    }

    public AlarmCheckTask(AlarmScheduler alarmScheduler) {
        this.alarmScheduler = alarmScheduler;
    }
}
