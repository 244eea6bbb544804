/*
 * Runnable that forces the running ding overlay to quit, then closes the VIP screen.
 */
package app.listener2;

import app.guard.DingOverlay;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupVipCloseTask implements Runnable {

    public final GroupVipBi activity;

    public GroupVipCloseTask(GroupVipBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The overlay is ended before finish so no overlay outlives the screen.
        DingOverlay.getInstance().forceQuitDing();
        activity.finish();
    }
}
