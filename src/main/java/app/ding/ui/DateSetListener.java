/*
 * Turns a date picked in the dialog into a whole-day time range and starts a background load of
 * records for that day on the stats fragment. The range start is also stored on the fragment.
 */
package app.ding.ui;

import app.util.DeviceUtils;
import ui.datepicker.DatePickerDialog;

import java.util.Calendar;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final StatsFragment owner;

    public DateSetListener(StatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // month is zero-based, as the picker supplies it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Milliseconds are left as Calendar.getInstance() set them, but the format pattern stops
        // at seconds, so they never appear in the strings.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String start = DeviceUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // The same calendar is reused, so the end string falls on the same day as the start, at
        // 23:59:59.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String end = DeviceUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // periodStart is written on the calling thread before the loader thread starts; the loader
        // gets both bounds through its constructor.
        owner.periodStart = start;
        Thread loaderThread = new Thread(new DingRecordsLoader(owner, start, end, true));
        loaderThread.start();
    }
}
