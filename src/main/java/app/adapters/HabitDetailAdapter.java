package app.adapters;

import android.text.Html;

import com.galtedex.meditationmode.model.Habit;

import java.util.List;

import quick.actions.QuickActions;

/**
 * Binds a habit's title, content and duration.
 */
public class HabitDetailAdapter extends c.f.a.a.a.f_2 {
    public HabitDetailAdapter(List<Habit> list) {
        super(2131427528, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        Habit habit = (Habit) obj;
        holder.g(2131231650, habit.title);
        holder.g(2131231486, habit.content);
        // The duration markup goes through Html.fromHtml so it shows styled.
        holder.g(2131231511, Html.fromHtml(QuickActions.formatDurationHtml(habit.duration)));
    }
}
