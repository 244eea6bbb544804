/*
 * Handles a picked date by storing that day's midnight timestamp on the activity as the countdown
 * target. It then either updates the date and day-count texts in place, or rebuilds the preview
 * when the activity has no label view.
 */
package app.listener2;

import android.text.format.DateUtils;
import android.widget.TextView;

import quick.actions.QuickActions;
import com.galtedex.meditationmode.act.CountDownDayBi;

import java.util.Calendar;

import ui.datepicker.DatePickerDialog;

/**
 * 日期选择监听
 */
public class CountDownDatePickListener implements DatePickerDialog.OnDateSetListener {

    public final CountDownDayBi activity;
    public final TextView dateView;

    public CountDownDatePickListener(CountDownDayBi bi, TextView dateView) {
        this.activity = bi;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        // The Calendar starts at the current moment, and milliseconds are never reset, so
        // targetDate keeps the current millisecond part.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based, so month must already be in the range 0–11.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);

        activity.targetDate = calendar.getTimeInMillis();
        if(activity.labelView!=null) {
            activity.dateView.setText(QuickActions.formatDate(activity.targetDate, "yyyy/MM/dd"));
            dateView.setText(QuickActions.formatDate(activity.targetDate, "yyyy/MM/dd"));
            // Long division truncates toward zero: a target 36 hours ahead shows "01", and a
            // target already passed gives zero or a negative number.
            activity.daysView.setText(String.format("%02d", (activity.targetDate - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS));
        }else{
            // An exception from the preview rebuild is only logged; targetDate has already been
            // set.
            try {
                CountDownDayBi.bindPreview(activity,activity.previewView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
