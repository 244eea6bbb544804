/*
 * Applies a duration, picked as a tagged view, to a Ding and shows it on the habit screen. The tag
 * is parsed as whole minutes and converted to milliseconds. That value is written as both the
 * current and the original duration, and the end time is set from now. The original duration is
 * then formatted as HTML for the duration label.
 */
package app.listener2;

import android.text.Html;
import android.view.View;

import quick.actions.QuickActions;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.HabitFitBi;

public final class DurationClickListener implements View.OnClickListener {

    public final HabitFitBi activity;
    public final Ding ding;

    public DurationClickListener(HabitFitBi bi, Ding d) {
        activity = bi;
        ding = d;
    }

    @Override
    public final void onClick(View v) {

        HabitFitBi habitFitBi = this.activity;
        // The tag must be present and its text must be an integer. Otherwise toString or parseLong
        // throws.
        String time = v.getTag().toString();

        // 标签值为分钟数
        long duration = Long.parseLong(time) * 60000L;
        // Example: a tag of "25" gives 25 × 60000 = 1,500,000 ms, which is stored in all three
        // fields below.
        ding.duration = duration;
        ding.originDuration = duration;
        // The end time counts from the click moment, so the countdown is reset to start now.
        ding.dingOutTime = System.currentTimeMillis() + duration;
        String durationString = QuickActions.formatDurationHtml(ding.originDuration);
        habitFitBi.durationView.setText(Html.fromHtml(durationString));
    }
}
