package app.listener2;

import com.galtedex.meditationmode.act.DingLiveBi;

import app.guard.DingOverlay;

public final class DingLiveTask implements Runnable {

    public static final DingLiveTask INSTANCE = new DingLiveTask();

    @Override
    public final void run() {
        int count = DingLiveBi.DEFAULT_FLAG;
        // Stateless shared task; each run forwards one tick to DingOverlay.
        DingOverlay.handleDingTick();
    }
}
