/*
 * Confirms the focus-time limit window on the alarm settings screen. Both chosen times are parsed
 * with the activity's timeFormat into millisecond values on its ding and echoed into the two
 * labels, and the dialog then closes.
 */
package app.listener2;

import android.app.Dialog;

import com.galtedex.meditationmode.act.AlarmDingSetBi;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

/** 闹钟专注设置页限制时间段的确认监听器 */
public class AlarmDingLimitListener implements AddLimitDialog.OnConfirmListener {

    public final AlarmDingSetBi activity;

    public AlarmDingLimitListener(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog, String startTime, String endTime) {
        try {
            // If the start text fails to parse, nothing is stored and neither label changes. If
            // only the end text fails, the start value is already stored but the labels keep their
            // old text.
            activity.ding.canEditTimeStart = activity.timeFormat.parse(startTime).getTime();
            activity.ding.canEditTimeEnd = activity.timeFormat.parse(endTime).getTime();
            activity.limitStartText.setText(startTime);
            activity.limitEndText.setText(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the dialog closes even after a parse failure.
        dialog.dismiss();
    }
}
