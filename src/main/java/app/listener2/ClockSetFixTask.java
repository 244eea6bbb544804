package app.listener2;

import app.privacy.ShareHelper;
import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetFixTask implements Runnable {

    public final ClockSetBi activity;

    public ClockSetFixTask(ClockSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareHelper.showPopupDefault(this.activity);
    }
}
