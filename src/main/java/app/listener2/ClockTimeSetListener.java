/*
 * Time-picker callback that writes the chosen time into the activity's clock and then refreshes
 * its countdown.
 */
package app.listener2;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.galtedex.meditationmode.act.ClockSetBi;

public class ClockTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ClockSetBi activity;

    public ClockTimeSetListener(ClockSetBi clockSetBi) {
        this.activity = clockSetBi;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        try {
            // Formats both parts as two zero-padded digits, e.g. hour 7 and minute 5 give "07:05".
            // Any exception, such as a null clock, is printed and swallowed.
            this.activity.clock.time = String.format("%02d:%02d", Integer.valueOf(hourOfDay), Integer.valueOf(minute));
            this.activity.refreshCountdown();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
