/*
 * Turns a picked date into a zero-padded year-month-day string, stores it in the owning config
 * builder and shows it in the builder's date view.
 */
package app.dialog;

import com.galtedex.meditationmode.dialog.ConfigDialog;

import ui.datepicker.DatePickerDialog;

/**
 * 日期选择监听
 *
 */
public class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final ConfigDialog.ConfigBuilder owner;

    public DatePickedListener(ConfigDialog.ConfigBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePickerDialog v, int year, int month, int day) {
        // The picker's month is shifted by one, so month 0 with day 5 ends in "-01-05".
        String result = String.format("%02d-%02d-%02d", year, month + 1, day);
        this.owner.date = result;
        this.owner.dateView.setText(result);
    }
}
