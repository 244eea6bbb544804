/*
 * Fills a habit detail row with the title, the content, and the duration, which is formatted as
 * HTML by QuickActions.formatDurationHtml and then parsed with Html.fromHtml.
 */
package app.adapters;

import android.text.Html;

import com.galtedex.meditationmode.model.Habit;

import java.util.List;

import quick.actions.QuickActions;
import com.galtedex.meditationmode.R;

public class HabitDetailAdapter extends c.f.a.a.a.f_2 {
    public HabitDetailAdapter(List<Habit> list) {
        super(R.layout.item_habit_detail, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        Habit habit = (Habit) obj;
        holder.g(R.id.title_text_2, habit.title);
        holder.g(R.id.text_view3, habit.content);
        holder.g(R.id.tv_habit_detail, Html.fromHtml(QuickActions.formatDurationHtml(habit.duration)));
    }
}
