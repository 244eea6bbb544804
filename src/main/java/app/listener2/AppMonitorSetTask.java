package app.listener2;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

/**
 * Stateless, so the one shared INSTANCE serves every caller.
 */
public final class AppMonitorSetTask implements Runnable {

    public static final AppMonitorSetTask INSTANCE = new AppMonitorSetTask();

    @Override
    public final void run() {
        // Only reads a static field of the activity; nothing else happens.
        int curIndex = AppMonitorSetBi.DEFAULT_INDEX;
    }
}
