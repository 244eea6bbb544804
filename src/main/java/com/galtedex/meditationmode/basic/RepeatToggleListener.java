package com.galtedex.meditationmode.basic;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * The task editor's repeat box: hands the switch to the activity, which shows the repeat days or
 * the date.
 */
public final class RepeatToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BasicQuadrantActivity activity;
    public final int[] repeat;
    public final Button repeatDaysButton;
    public final String[] date;
    public final Button dateButton;

    public RepeatToggleListener(BasicQuadrantActivity activity, int[] repeat, Button repeatDaysButton, String[] date, Button dateButton) {
        this.activity = activity;
        this.repeat = repeat;
        this.repeatDaysButton = repeatDaysButton;
        this.date = date;
        this.dateButton = dateButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onRepeatToggled(repeat, repeatDaysButton, date, dateButton, buttonView, isChecked);
    }
}
