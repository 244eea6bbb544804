/*
 * Forces the running ding to quit through the overlay and then closes the quit-money screen.
 */
package app.listener2;

import app.guard.DingOverlay;
import com.galtedex.meditationmode.act.QuitMoneyBi;

public final class QuitFinishRunnable implements Runnable {
    public QuitFinishRunnable(QuitMoneyBi quitMoneyBi) {
        this.activity = quitMoneyBi;
    }
    public final QuitMoneyBi activity;

    @Override
    public final void run() {
        QuitMoneyBi quitMoneyBi = this.activity;
        // The quit is forced before finish, so the ding has ended by the time the activity closes.
        DingOverlay.getInstance().forceQuitDing();
        quitMoneyBi.finish();
    }
}
