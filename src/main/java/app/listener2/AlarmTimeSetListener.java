/*
 * Takes the hour and minute picked in the radial time picker and stores them as zero-padded text
 * on the activity's ding. The activity then refreshes its countdown.
 */
package app.listener2;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.galtedex.meditationmode.act.AlarmDingSetBi;

/** 闹钟专注设置页的时间选择监听器 */
public class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final AlarmDingSetBi activity;

    public AlarmTimeSetListener(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        try {
            // Two-digit padding: hour 7 and minute 5 give "07:05".
            String timeText = String.format("%02d:%02d", hourOfDay, minute);
            activity.ding.time = timeText;
            // Runs after the new time is stored on the ding, so the refresh sees it.
            activity.updateCountdownText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
