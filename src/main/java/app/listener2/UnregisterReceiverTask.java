/*
 * Runnable that unregisters the activity's finishReceiver from the application context. An
 * exception, such as when the receiver is not registered, is printed and ignored.
 */
package app.listener2;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.DingLiveBi;

public final class UnregisterReceiverTask implements Runnable {
    public final DingLiveBi activity;

    public UnregisterReceiverTask(DingLiveBi dingLiveBi) {
        this.activity = dingLiveBi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DingLiveBi dingLiveBi = this.activity;
        try {
            AppContext.context.unregisterReceiver(dingLiveBi.finishReceiver);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
