/*
 * Updates the tomato settings label as the 24-hour time wheel moves. The label shows how long
 * remains until the chosen time, and the screen is marked as modified.
 */
package app.listener2;

import android.text.TextUtils;

import app.ding.alarm.AlarmScheduler;
import quick.actions.QuickActions;
import com.galtedex.meditationmode.act.TomatoSetAct;
import com.galtedex.meditationmode.widget.Wheel24Time;

public final class TimeWheelListener implements Wheel24Time.OnTimeChangeListener {

    public final TomatoSetAct activity;

    public TimeWheelListener(TomatoSetAct bi) {
        activity = bi;
    }

    @Override
    public final void onTimeChanged(String time) {
        // The absolute value is taken, so a time that getMillisUntil reports as past still gives a
        // positive duration.
        final String durString = QuickActions.formatDurationText(
                Math.abs(AlarmScheduler.getInstance().getMillisUntil(time)));
        // An empty formatted duration selects the start-immediately-after-save text instead of a
        // countdown.
        if (TextUtils.isEmpty(durString)) {
            activity.alarmLabel.setText("保存后立即开始");
        }
        else {
            activity.alarmLabel.setText(durString + "后自动禅定");
        }
        // This is set on every change, even when the wheel lands back on the earlier time.
        activity.modified = true;
    }
}
