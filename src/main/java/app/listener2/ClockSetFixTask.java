package app.listener2;

import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetFixTask implements Runnable {

    public final ClockSetBi.ClockSetRefresher refresher;

    public ClockSetFixTask(ClockSetBi.ClockSetRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public final void run() {
        // Shows the default popup on the refresher's activity, not one held by this task.
        ShareHelper.showPopupDefault(this.refresher.activity);
    }
}
