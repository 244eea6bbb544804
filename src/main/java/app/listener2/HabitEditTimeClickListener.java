/*
 * Sets the habit's duration from the tag of the clicked option view, then refreshes the HTML
 * duration label and logs an analytics event.
 */
package app.listener2;

import android.text.Html;
import android.view.View;

import quick.actions.QuickActions;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.HabitEditBi;

/** 习惯编辑页时长选项的点击监听器 */
public final class HabitEditTimeClickListener implements View.OnClickListener {

    public final HabitEditBi activity;

    public HabitEditTimeClickListener(HabitEditBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a String of whole minutes. For example, tag "25" gives 25 * 60 * 1000 =
        // 1,500,000 ms. A non-numeric tag throws NumberFormatException.
        activity.habit.duration = Long.parseLong((String) v.getTag()) * 60 * 1000L;
        activity.durationView.setText(Html.fromHtml(QuickActions.formatDurationHtml(activity.habit.duration)));
        MobclickAgent.onEvent(AppContext.context, "habit_edittime_set");
    }
}
