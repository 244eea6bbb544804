/*
 * Runnable that starts the CountdownFloatView countdown for the stored ding id when it runs.
 */
package app.ding.alarm;

import app.guard.CountdownFloatView;

public final class DingStopTask implements Runnable {
    public final long dingId;

    @Override
    public final void run() {
        CountdownFloatView.getInstance().startCountdown(this.dingId);
    }

    public DingStopTask(long dingId) {
        this.dingId = dingId;
    }
}
