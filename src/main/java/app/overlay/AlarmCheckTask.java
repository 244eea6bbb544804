/*
 * Removes the EventLogger toast. Then, unless DingOverlay reports an overlay already shown, it
 * starts the current alarm when one exists and its isOpen is true.
 */
package app.overlay;

import app.guard.DingOverlay;
import app.ding.alarm.AlarmScheduler;
import app.prefs.ComponentRegistry;

import com.yl.model.AlarmDing;

public final class AlarmCheckTask implements Runnable {

    public static final AlarmCheckTask INSTANCE = new AlarmCheckTask();

    @Override
    public final void run() {
        ComponentRegistry.getInstance().removeViewByClass(EventLogger.class);
        // EventLogger posts this when its countdown finishes. A null alarm or a closed one is
        // ignored.
        if (!DingOverlay.isOverlayShown()) {
            AlarmDing alarmDing = AlarmScheduler.getInstance().getCurrentAlarm();
            if (alarmDing != null) {
                if (alarmDing.isOpen) {
                    AlarmScheduler.getInstance().startAlarmDing(alarmDing);
                }
            }
        }
    }

}
