/*
 * Takes the start and end strings confirmed in AddLimitDialog, parses them with the screen's
 * shared sdf formatter into epoch milliseconds on app, and shows them in the two text views. The
 * dialog is dismissed in every case.
 */
package app.listener2;

import android.app.Dialog;

import com.galtedex.meditationmode.act.AppMonitorSetBi;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

public class AddLimitTimeListener implements AddLimitDialog.OnConfirmListener {
    public final AppMonitorSetBi appMonitorSetBi;

    public AddLimitTimeListener(AppMonitorSetBi appMonitorSetBi) {
        this.appMonitorSetBi = appMonitorSetBi;
    }

    @Override
    public void onConfirm(Dialog dialog, String start, String end) {
        try {
            // Start is assigned before end is parsed, so an unparsable end leaves the new start
            // stored while both text views keep their old text.
            appMonitorSetBi.app.canEditTimeStart = appMonitorSetBi.sdf.parse(start).getTime();
            appMonitorSetBi.app.canEditTimeEnd = appMonitorSetBi.sdf.parse(end).getTime();
            appMonitorSetBi.tvStart.setText(start);
            appMonitorSetBi.tvEnd.setText(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
