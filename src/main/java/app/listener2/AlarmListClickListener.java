/*
 * Sends a click on the alarm list view to the owning screen, which opens its alarm settings.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AlarmDingListBi;

public final class AlarmListClickListener implements View.OnClickListener {

    /**
     * Screen that receives the click. It is set once in the constructor.
     */
    public final AlarmDingListBi activity;

    public AlarmListClickListener(AlarmDingListBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View view) {
        activity.openAlarmSetting();
    }
}
