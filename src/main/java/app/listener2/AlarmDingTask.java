package app.listener2;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

import app.privacy.ShareHelper;

/**
 * Runnable that shows the default share popup on the listener's activity.
 */
public final class AlarmDingTask implements Runnable {
    public final AlarmDingSetBi.Listener owner;

    public AlarmDingTask(AlarmDingSetBi.Listener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ShareHelper.showPopupDefault(this.owner.activity);
    }
}
