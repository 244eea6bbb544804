/*
 * Runnable that finishes the mobile bind screen when run.
 */
package app.listener2;

import com.galtedex.meditationmode.act.MobileBindBi;

public class MobileBindFinishTask implements Runnable {

    public final MobileBindBi activity;

    public MobileBindFinishTask(MobileBindBi activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
