/*
 * Turns the app selection from a grid into a single comma-separated string of package names and
 * stores it in the habit's whiteApps field.
 */
package app.listener2;

import com.galtedex.meditationmode.act.HabitEditBi;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.List;

public final class HabitEditAppsListener implements WhiteChooseGridView.SelectionListener {
    public final HabitEditBi habitEdit;

    public HabitEditAppsListener(HabitEditBi habitEdit) {
        this.habitEdit = habitEdit;
    }

    @Override
    public final void onSelectionChanged(List selectedPackages) {
        // Join the selected package names with commas
        StringBuffer buffer = new StringBuffer();
        // The first flag suppresses the comma before the first item, so [a, b, c] gives "a,b,c".
        // An empty selection stores an empty string.
        boolean first = true;
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (!first) {
                buffer.append(",");
            }
            buffer.append((String) selectedPackages.get(i));
            first = false;
        }
        habitEdit.habit.whiteApps = buffer.toString();
    }
}
