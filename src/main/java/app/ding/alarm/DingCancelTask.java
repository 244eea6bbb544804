package app.ding.alarm;

import app.guard.CountdownFloatView;

/**
 * Starts the floating countdown for the given ding id. DingStopTask does the same.
 */
public final class DingCancelTask implements Runnable {
    public final long dingId;

    @Override
    public final void run() {
        long j = this.dingId;
        CountdownFloatView.getInstance().startCountdown(j);
    }

    public DingCancelTask(long dingId) {
        this.dingId = dingId;
    }
}
