package app.ding.alarm;

import app.guard.DingOverlay;

import com.yl.model.Ding;

/**
 * Runnable wrapper that starts the given ding through the DingOverlay singleton.
 */
public final class DingPostTask implements Runnable {
    public final Ding ding;

    @Override
    public final void run() {
        DingOverlay.getInstance().startDing(ding);
    }

    public DingPostTask(Ding ding) {
        this.ding = ding;
    }
}
