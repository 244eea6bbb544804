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

        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; 11, 12 and 13 are
        // HOUR_OF_DAY, MINUTE and SECOND. month is zero-based, as the picker supplies it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        String start = DeviceUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // Same day moved to 23:59:59, which gives the end of the range.
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        String end = DeviceUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // Only the start is kept on the fragment; the end goes straight to the loader.
        owner.periodStart = start;
        Thread loaderThread = new Thread(new DingRecordsLoader(owner, start, end, true));
        loaderThread.start();
    }
}
