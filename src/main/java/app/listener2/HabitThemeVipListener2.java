/*
 * Dialog button listener that launches the VIP screen from the habit editing activity, passing
 * habit_theme as the launch key.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.HabitEditBi;

public class HabitThemeVipListener2 implements DialogInterface.OnClickListener {

    public final HabitEditBi habitEdit;

    public HabitThemeVipListener2(HabitEditBi habitEdit) {
        this.habitEdit = habitEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch( habitEdit, "habit_theme");
    }
}
