/*
 * Click handler that opens a date picker for the countdown day screen; the chosen date goes to a
 * CountDownDatePickListener bound to the same activity and the TextView given here.
 */
package app.listener2;

import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.act.CountDownDayBi;

import ui.datepicker.DatePickerDialog;

public final class CountDownDayClickListener implements View.OnClickListener {

    public final CountDownDayBi countDownDayBi;
    public final TextView textView;

    public CountDownDayClickListener(CountDownDayBi countDownDayBi, TextView textView) {
        this.countDownDayBi = countDownDayBi;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = new CountDownDatePickListener(this.countDownDayBi, this.textView);
        // The dialog is shown through the activity's support fragment manager with an empty tag.
        dialog.show(this.countDownDayBi.getSupportFragmentManager(), "");
    }
}
