/*
 * Saves the edited habit as a new entry. It gives the habit a time-based id, stores or clears its
 * theme under that id, appends it to HabitManager's list, persists the list and refreshes the
 * widget.
 */
package app.listener2;

import android.text.TextUtils;

import com.galtedex.meditationmode.act.HabitEditBi;

import app.meditation.prompt.HabitManager;
import app.privacy.ShareHelper;

public final class HabitSaveTask implements Runnable {
    public final HabitEditBi habitEditBi;

    @Override
    public final void run() {
        // The id has to be set before the theme calls because both of them key on it.
        habitEditBi.habit.id = System.currentTimeMillis();
        if (TextUtils.isEmpty(habitEditBi.themeData)) {
            ShareHelper.removeTheme(habitEditBi.habit.id);
        } else {
            ShareHelper.saveThemeForId(habitEditBi.habit.id, habitEditBi.themeData);
        }
        HabitManager.getInstance().habits.add(habitEditBi.habit);
        HabitManager.getInstance().saveHabits();
        HabitManager.getInstance().refreshWidget();
    }

    public HabitSaveTask(HabitEditBi habitEditBi) {
        this.habitEditBi = habitEditBi;
    }
}
