/*
 * Shared stateless Runnable that forwards to DingOverlay.handleDingTick, so it can be posted
 * without allocating a new task.
 */
package app.listener2;

import app.guard.DingOverlay;

public final class DingLiveWakeTask implements Runnable {
    public static final DingLiveWakeTask instance = new DingLiveWakeTask();

    @Override
    public final void run() {
        DingOverlay.handleDingTick();
    }
}
