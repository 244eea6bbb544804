/*
 * Click handler that closes the HabitEditBi screen by calling finish on it, whichever view was
 * clicked.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.HabitEditBi;

public final class HabitEditCloseListener implements View.OnClickListener {
    public final HabitEditBi habitEditBi;

    @Override
    public final void onClick(View view) {
        habitEditBi.finish();
    }

    public HabitEditCloseListener(HabitEditBi habitEditBi) {
        this.habitEditBi = habitEditBi;
    }
}
