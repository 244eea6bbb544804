/*
 * Shared Runnable instance that makes the AlarmScheduler singleton refresh its alarms each time it
 * runs.
 */
package app.guard;

import app.ding.alarm.AlarmScheduler;

final class ReloadTask implements Runnable {
    static final ReloadTask INSTANCE = new ReloadTask();
    @Override
    public final void run() {
        AlarmScheduler.getInstance().refreshAlarms();

    }
}
