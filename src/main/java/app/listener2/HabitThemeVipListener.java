/*
 * Dialog button handler on the habit editor that calls GroupVipBi.launch with "habit_theme",
 * whichever button it is bound to.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.HabitEditBi;

/** 习惯主题开通会员的对话框监听器 */
public final class HabitThemeVipListener implements DialogInterface.OnClickListener {

    public final HabitEditBi activity;

    public HabitThemeVipListener(HabitEditBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(activity, "habit_theme");
    }
}
