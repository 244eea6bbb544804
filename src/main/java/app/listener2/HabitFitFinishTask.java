/*
 * Starts the given ding on the shared overlay and then finishes the habit-fit activity, in that
 * order.
 */
package app.listener2;

import app.guard.DingOverlay;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.HabitFitBi;

public final class HabitFitFinishTask implements Runnable {

    public final HabitFitBi habitFit;
    public final Ding ding;

    public HabitFitFinishTask(HabitFitBi habitFit, Ding ding) {

        this.habitFit = habitFit;
        this.ding = ding;
    }

    @Override
    public final void run() {
        HabitFitBi activity = habitFit;
        Ding ding = this.ding;
        // Serves as a null check: getClass() throws NullPointerException if the activity reference
        // is null.
        activity.getClass();
        DingOverlay.getInstance().startDing(ding);
        activity.finish();
    }

}
