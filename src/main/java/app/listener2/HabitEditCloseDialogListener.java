/*
 * Dialog button handler that closes the habit-editing activity by calling finish(), whatever
 * button index it receives.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.HabitEditBi;

public final class HabitEditCloseDialogListener implements DialogInterface.OnClickListener {
    public final HabitEditBi activity;

    public HabitEditCloseDialogListener(HabitEditBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
