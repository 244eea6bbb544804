/*
 * Applies the start and end times confirmed in the add-limit dialog to the global monitor screen,
 * storing them as milliseconds on its monitor and showing them in two text fields.
 */
package app.listener2;

import android.app.Dialog;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

public class AddLimitDialogCallback implements AddLimitDialog.OnConfirmListener {

    public final GlobalMonitorSetBi activity;

    public AddLimitDialogCallback(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog, String start, String end) {
        try {
            activity.monitor.canEditTimeStart = activity.timeFormat.parse(start).getTime();
            // If end fails to parse, start is already stored but neither text field changes; the
            // dialog is dismissed in every case.
            activity.monitor.canEditTimeEnd = activity.timeFormat.parse(end).getTime();

            activity.editStartText.setText(start);
            activity.editEndText.setText(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
