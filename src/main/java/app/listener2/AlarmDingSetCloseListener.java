/*
 * Dialog button handler for the alarm ding settings screen; a click on whichever button it is
 * attached to simply finishes that activity.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

public final class AlarmDingSetCloseListener implements DialogInterface.OnClickListener {

    public final AlarmDingSetBi alarmDingSetBi;

    public AlarmDingSetCloseListener(AlarmDingSetBi alarmDingSetBi) {
        this.alarmDingSetBi = alarmDingSetBi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.alarmDingSetBi.finish();
    }
}
