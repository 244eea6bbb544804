package b.r.a.v;

import android.widget.Button;
import android.widget.CompoundButton;

import com.galtedex.meditationmode.basic.BasicQuadrantActivity;

/**
 * The task editor's repeat box: hands the switch to the activity, which shows the repeat days or
 * the date.
 */
public final class c implements CompoundButton.OnCheckedChangeListener {
    public final BasicQuadrantActivity activity;
    public final int[] repeat;
    public final Button repeatDaysButton;
    public final String[] date;
    public final Button dateButton;

    public c(BasicQuadrantActivity activity, int[] repeat, Button repeatDaysButton, String[] date, Button dateButton) {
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
