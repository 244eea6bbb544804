/*
 * Stand-in for RadialPickerLayout of com.github.flavienlaurent.datetimepicker (the served build is
 * made for the old support library and cannot be shown from this app's androidx screens): the
 * picking surface of TimePickerDialog. It holds the platform's clock-face TimePicker and answers
 * the hour and minute picked.
 */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {
    public final TimePicker timePicker;

    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
        addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setTime(int hourOfDay, int minute) {
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    public int getHours() {
        return timePicker.getHour();
    }

    public int getMinutes() {
        return timePicker.getMinute();
    }
}
