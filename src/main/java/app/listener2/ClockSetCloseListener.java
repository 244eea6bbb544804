/*
 * Dialog button listener that finishes the clock settings activity, leaving that screen with no
 * further step.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetCloseListener implements DialogInterface.OnClickListener {


    public final ClockSetBi clockSet;

    public ClockSetCloseListener(ClockSetBi clockSet) {
        this.clockSet = clockSet;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        clockSet.finish();
    }
}
