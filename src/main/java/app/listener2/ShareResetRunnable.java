/*
 * Task that only clears the share activity's backPressedOnce flag.
 */
package app.listener2;

import com.galtedex.meditationmode.act.ShareBi;

public final class ShareResetRunnable implements Runnable {

    public final ShareBi activity;

    public ShareResetRunnable(ShareBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.backPressedOnce = false;
    }
}
