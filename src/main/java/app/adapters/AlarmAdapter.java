/*
 * Fills one alarm row from a Clock: name, time, enabled state, the switch image, one repeat-day
 * marker per child of linear_layout, and a progress bar with a countdown label. If AlarmScheduler
 * reports the clock's id as snoozed, the bar is full with a completion message. Otherwise the bar
 * fills as the start time nears within a twelve-hour window and turns red near the end. A closed
 * alarm always ends with a grey bar, whatever colour was chosen earlier.
 */
package app.adapters;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.yl.model.Clock;
import com.galtedex.meditationmode.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmController;
import app.ding.alarm.AlarmScheduler;
import app.session.UserSession;
import quick.actions.QuickActions;
import com.galtedex.meditationmode.R;

public class AlarmAdapter extends c.f.a.a.a.f_2 {

    public AlarmAdapter(List list) {
        super(R.layout.item_clock, list);
        new ArrayList<>();
        UserSession.getInstance().checkVip();
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        Clock clock = (Clock) obj;
        holder.g(R.id.tv_alarm, clock.name);
        holder.g(R.id.tv_alarm_2, clock.time);
        holder.b(R.id.tv_alarm).setEnabled(clock.isOpen);
        holder.b(R.id.tv_alarm_2).setEnabled(clock.isOpen);
        View switchView = holder.b(R.id.switch_img);
        switchView.setSelected(clock.isOpen);
        // Storing the Clock as the tag lets a click handler on switch_img read this row's data
        // back from the view.
        switchView.setTag(clock);
        holder.a(R.id.switch_img);
        holder.d(R.id.v_alarm_2, false);
        LinearLayout linearLayout = (LinearLayout) holder.b(R.id.linear_layout);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childAt = linearLayout.getChildAt(i);
            childAt.setEnabled(clock.isOpen);
            // A null repeat marks every day; otherwise child i stands for day number i + 1, so the
            // first child matches 1.
            if (clock.repeat == null) {
                childAt.setSelected(true);
            } else {
                childAt.setSelected(clock.repeat.contains(i + 1));
            }
        }
        ProgressBar progressBar = (ProgressBar) holder.b(R.id.progress_bar);
        if (AlarmScheduler.getInstance().isAlarmSnoozed(clock.id)) {
            progressBar.setFrontColor(Color.parseColor("#55CA9B"));
            progressBar.setProgress(100L);
            holder.g(R.id.tv_alarm_3, "今日已完成");
        } else {
            AlarmController.getInstance().getClass();
            long startTime = clock.startTime;
            AlarmController.getInstance().getClass();
            Calendar calendar = Calendar.getInstance();
            // Moves the current time of day onto January 1, 1970, so time can be compared with
            // startTime as a time of day.
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            long time = calendar.getTime().getTime();
            // time left until the start, wrapping to the next day once it has passed
            long timeLeft = Math.abs(startTime > time ? time - startTime : startTime + 86400000L - time);
            // max is the share of twelve hours still left, as a percentage: 3 hours left gives
            // 10800000 * 100 / 43200000 = 25, so the bar shows 75.
            int max = (int) ((100L * timeLeft) / 43200000L);
            progressBar.setProgress(100 - max);
            // Red below 12 percent, which is under about 86 minutes left (0.12 of 43200000 ms is
            // 5184000 ms).
            progressBar.setFrontColor(max < 12 ? Color.parseColor("#FF6262") : Color.parseColor("#55CA9B"));
            String formatDurationHtml = QuickActions.formatDurationHtml(timeLeft);
            // An empty formatted duration falls back to a starting-soon message; otherwise the
            // duration HTML gets a suffix meaning "from now".
            holder.g(R.id.tv_alarm_3, TextUtils.isEmpty(formatDurationHtml) ? "即将开始禅定" : Html.fromHtml(formatDurationHtml + "后"));
        }
        // This runs after both branches, so its grey overrides the green or red set above for any
        // closed alarm.
        if (!clock.isOpen) {
            progressBar.setFrontColor(Color.parseColor("#646D7C"));
        }
    }
}
