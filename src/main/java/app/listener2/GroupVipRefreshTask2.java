/*
 * Runnable that asks the activity behind a GroupVipBi.Listener to refresh its user info, reaching
 * it through the listener's activity field.
 */
package app.listener2;

import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupVipRefreshTask2 implements Runnable {
    public final GroupVipBi.Listener owner;

    public GroupVipRefreshTask2(GroupVipBi.Listener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.refreshUserInfo();
    }
}
