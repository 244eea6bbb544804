/*
 * Shared Runnable that forwards each run to DingOverlay.handleDingTick.
 */
package app.listener2;

import app.guard.DingOverlay;

public final class DingLiveTask implements Runnable {

    public static final DingLiveTask INSTANCE = new DingLiveTask();

    @Override
    public final void run() {
        DingOverlay.handleDingTick();
    }
}
