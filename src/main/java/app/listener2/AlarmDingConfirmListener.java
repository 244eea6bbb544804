/*
 * Dialog button handler that runs the action queued on the activity's permission helper, so a
 * confirmation dialog can resume a deferred step.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AlarmDingListBi;

public class AlarmDingConfirmListener implements DialogInterface.OnClickListener {

    public final AlarmDingListBi alarmDingList;

    public AlarmDingConfirmListener(AlarmDingListBi alarmDingListBi) {
        this.alarmDingList = alarmDingListBi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a helper on the activity, the click does nothing.
        if (alarmDingList.permissionHelper != null) {
            alarmDingList.permissionHelper.runPendingAction();
        }
    }
}
