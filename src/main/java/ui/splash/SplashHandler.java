/*
 * Dispatches the splash's timed messages on the main looper against one SplashAd: what 0 loads the
 * ad unless the session is finished, 1 jumps to main, and 2 drives the skip countdown. Any
 * exception while handling ends the splash through jumpToMain.
 */
package ui.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SplashHandler extends Handler {
    public final SplashAd splashAd;
    public SplashHandler(SplashAd splashAd, Looper mainLooper) {
        super(mainLooper);
        this.splashAd = splashAd;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);


        try {
            switch (msg.what) {
                case 0:
                    if (!splashAd.finished) {
                        SplashAd.loadAd(splashAd);
                    }
                    break;
                case 1:
                    splashAd.jumpToMain();
                    break;
                case 2:
                    // Each tick lowers arg1 by 1000 ms, one second apart: 3000 shows 3, then 2,
                    // then 1. At 0 the text shows 0 and the splash ends.
                    if (msg.arg1 > 0) {
                        splashAd.updateSkipText(msg.arg1);
                        splashAd.handler.sendMessageDelayed(
                                splashAd.handler.obtainMessage(2, msg.arg1 - 1000, 0), 1000);

                    } else {
                        splashAd.updateSkipText(msg.arg1);
                        splashAd.jumpToMain();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            splashAd.jumpToMain();
        }

    }

}
