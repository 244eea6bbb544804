/*
 * Runnable that shows ShareHelper's default popup over the held alarm-setting activity whenever it
 * is run or posted.
 */
package app.listener2;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

import app.privacy.ShareHelper;

public final class AlarmDingPopupTask implements Runnable {
    public final AlarmDingSetBi activity;

    public AlarmDingPopupTask(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareHelper.showPopupDefault(this.activity);
    }
}
