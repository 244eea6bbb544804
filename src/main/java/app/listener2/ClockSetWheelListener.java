/*
 * Reacts to each change on the 24-hour wheel by showing how long remains until the chosen time,
 * and marks the ClockSetBi screen as changed.
 */
package app.listener2;

import android.text.TextUtils;

import com.galtedex.meditationmode.act.ClockSetBi;
import com.galtedex.meditationmode.widget.Wheel24Time;

import app.ding.alarm.AlarmScheduler;
import quick.actions.QuickActions;

public final class ClockSetWheelListener implements Wheel24Time.OnTimeChangeListener {
    public final ClockSetBi clockSetBi;

    @Override
    public final void onTimeChanged(String time) {
        long millisUntil = AlarmScheduler.getInstance().getMillisUntil(time);
        // Math.abs keeps the formatted duration positive even when getMillisUntil returns a
        // negative value.
        String formatDurationText = QuickActions.formatDurationText(Math.abs(millisUntil));
        // An empty duration text means the session starts right after saving; otherwise the label
        // reads the duration followed by the automatic-meditation suffix.
        if (TextUtils.isEmpty(formatDurationText)) {
            clockSetBi.countdownText.setText("保存后立即开始");
        } else {
            clockSetBi.countdownText.setText(formatDurationText + "后自动禅定");
        }
        // Set on every wheel change, even when the label text ends up the same.
        clockSetBi.changed = true;
    }

    public ClockSetWheelListener(ClockSetBi clockSetBi) {
        this.clockSetBi = clockSetBi;
    }
}
