/*
 * Shared Runnable instance that makes the AlarmScheduler singleton refresh its alarms each time it
 * runs.
 */
package app.guard;

import app.ding.alarm.AlarmScheduler;

final class BootTask implements Runnable {
    static final BootTask INSTANCE = new BootTask();
    @Override
    public final void run() {
        AlarmScheduler.getInstance().refreshAlarms();
    }
}
