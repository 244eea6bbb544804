/*
 * Formats a time picked on the radial picker as a zero-padded hour:minute string and writes it
 * into the given text view; for example, 9 and 5 become "09:05". Formatting errors are printed
 * instead of thrown.
 */
package app.dialog;

import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

public class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
    public final TextView timeView;

    public TimePickedListener(AddLimitDialog.Builder owner, TextView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        try {
            String result = String.format("%02d:%02d", hourOfDay, minute);
            timeView.setText(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
