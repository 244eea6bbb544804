/*
 * Dialog button listener that calls save on the held TomatoSetAct, whichever dialog or button
 * triggered it.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoSaveDialogListener implements DialogInterface.OnClickListener {
    public final TomatoSetAct activity;

    public TomatoSaveDialogListener(TomatoSetAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.save();
    }
}
