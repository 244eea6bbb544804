/*
 * Opens the wheel picker for the meditation duration of a Ding on the habit screen. Current value
 * and result handling are given below.
 */
package app.listener2;

import android.view.View;

import app.meditation.prompt.MeditationHelper;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.HabitFitBi;

public final class DurationSetClickListener implements View.OnClickListener {

    public final HabitFitBi activity;
    public final Ding ding;

    public DurationSetClickListener(HabitFitBi bi, Ding d) {
        activity = bi;
        ding = d;
    }

    @Override
    public final void onClick(View v) {
        HabitFitBi habitFitBi = this.activity;
        String title = "设置禅定时长";
        // The current selection is originDuration in whole minutes, with integer division:
        // 1,500,000 ms gives 25, and 90,000 ms gives 1. The chosen entry is written back through a
        // new DurationClickListener bound to the same ding.
        MeditationHelper.getInstance().showWheelPickerWithMore(title,
                MeditationHelper.getInstance().getManualTimeList(), ding.originDuration / 60000L,
                HabitFitEditClickListener.INSTANCE, new DurationClickListener(habitFitBi, ding));
    }
}
