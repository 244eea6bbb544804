/*
 * Runnable wrapper that, when run, asks the RefreshTask's owning GroupVipBi to show the payment
 * success dialog.
 */
package app.listener2;

import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupVipRefreshTask implements Runnable {

    public final GroupVipBi.RefreshTask task;

    public GroupVipRefreshTask(GroupVipBi.RefreshTask task) {
        this.task = task;
    }

	@Override
	public final void run() {
        task.owner.showPaySuccessDialog();
	}
}
