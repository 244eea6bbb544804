/*
 * Forces the current ding to quit through the shared overlay, then finishes the quit-money
 * activity, in that order.
 */
package app.listener2;

import app.guard.DingOverlay;
import com.galtedex.meditationmode.act.QuitMoneyBi;

public final class QuitMoneyFinishTask implements Runnable {
    public final QuitMoneyBi quitMoney;


    public QuitMoneyFinishTask(QuitMoneyBi quitMoney) {

        this.quitMoney = quitMoney;
    }

    @Override
    public final void run() {
        QuitMoneyBi activity = quitMoney;
        // Null check only: getClass() throws NullPointerException on a null activity.
        activity.getClass();
        DingOverlay.getInstance().forceQuitDing();
        activity.finish();
    }



}
