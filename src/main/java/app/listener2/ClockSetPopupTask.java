/*
 * Runnable that shows the default popup from ShareHelper on the clock set screen when run.
 */
package app.listener2;

import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetPopupTask implements Runnable {

    public final ClockSetBi activity;

    public ClockSetPopupTask(ClockSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareHelper.showPopupDefault(this.activity);
    }
}
