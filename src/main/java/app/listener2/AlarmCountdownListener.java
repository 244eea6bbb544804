/*
 * Refreshes the countdown line on the alarm set screen each time the wheel time changes, and marks
 * the screen as edited.
 */
package app.listener2;

import android.text.TextUtils;

import app.ding.alarm.AlarmScheduler;
import quick.actions.QuickActions;
import com.galtedex.meditationmode.act.AlarmDingSetBi;
import com.galtedex.meditationmode.widget.Wheel24Time;

public final class AlarmCountdownListener implements Wheel24Time.OnTimeChangeListener {

    public final AlarmDingSetBi activity;

    public AlarmCountdownListener(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeChanged(String time) {
        AlarmDingSetBi activity = this.activity;
        // The absolute gap to the chosen time is formatted, so a time already past still yields a
        // positive span; an empty result selects the start-immediately text.
        String remain = QuickActions.formatDuration(Math.abs(AlarmScheduler.getInstance().getMillisUntil(time)));
        if (TextUtils.isEmpty(remain)) {
            activity.countdownText.setText("保存后立即开始");
        } else {
            activity.countdownText.setText(remain + "后自动禅定");
        }
        // Set on every wheel change, even when the time is the same.
        activity.hasChanges = true;
    }
}
