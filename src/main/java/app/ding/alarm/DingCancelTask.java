/*
 * Runnable that starts the CountdownFloatView countdown for the stored ding id when it runs.
 */
package app.ding.alarm;

import app.guard.CountdownFloatView;

public final class DingCancelTask implements Runnable {
    public final long dingId;

    @Override
    public final void run() {
        CountdownFloatView.getInstance().startCountdown(this.dingId);
    }

    public DingCancelTask(long dingId) {
        this.dingId = dingId;
    }
}
