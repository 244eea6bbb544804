/*
 * Runnable that force-quits the active ding through DingOverlay's singleton and then finishes the
 * VIP activity.
 */
package app.listener2;

import android.app.Activity;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.guard.DingOverlay;

public final class GroupVipFinishTask implements Runnable {
    public final GroupVipBi activity;

    public GroupVipFinishTask(GroupVipBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // The quit is issued before finish, while the activity is still alive.
        DingOverlay.getInstance().forceQuitDing();
        activity.finish();
    }
}
