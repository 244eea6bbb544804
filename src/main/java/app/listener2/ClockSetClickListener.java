/*
 * Dialog button handler that delegates to ClockSetBi.saveClock, so the clock is saved whatever
 * button index the dialog passes in.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetClickListener implements DialogInterface.OnClickListener {
    public final ClockSetBi clockSetBi;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        clockSetBi.saveClock();
    }

    public ClockSetClickListener(ClockSetBi clockSetBi) {
        this.clockSetBi = clockSetBi;
    }
}
