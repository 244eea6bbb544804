/*
 * Dialog button listener that runs the pending action held by the clock list activity's
 * WallpaperGuardController.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ClockListBi;

import app.meditation.prompt.WallpaperGuardController;

public class ClockListPendingActionListener implements DialogInterface.OnClickListener {

    public final ClockListBi activity;

    public ClockListPendingActionListener(ClockListBi ding) {
        this.activity = ding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // resultHandler is read at click time, not at construction; when it is null the click does
        // nothing.
        WallpaperGuardController controller = this.activity.resultHandler;
        if (controller != null) {
            controller.runPendingAction();
        }

    }
}
