package app.listener2;

import android.content.DialogInterface;

import alarm.AlarmController;
import app.meditation.prompt.MeditationHelper;
import com.galtedex.meditationmode.act.ClockListBi;

/**
 * Confirm handler that deletes the clock at the stored position and refreshes the list. It then
 * saves the remaining clocks through AlarmController, updates the empty state and broadcasts a
 * monitor update.
 */
public class RemoveClockDialogListener implements DialogInterface.OnClickListener {
    public final ClockListBi activity;
    public final int position;

    public RemoveClockDialogListener(ClockListBi clockListBi, int position) {
        this.activity = clockListBi;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // position is captured when the dialog is created, so it must still point to the intended
        // clock when the button is pressed.
        this.activity.clocks.remove(this.position);
        this.activity.adapter.notifyDataSetChanged();
        AlarmController.getInstance().saveClocks(this.activity.clocks);
        this.activity.updateEmptyState();
        MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
    }
}
