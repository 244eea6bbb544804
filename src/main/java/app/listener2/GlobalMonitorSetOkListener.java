/*
 * Dialog button handler that asks the global-monitor settings activity to validate and save its
 * settings. The button index is ignored, so every button wired to this handler triggers it.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

public final class GlobalMonitorSetOkListener implements DialogInterface.OnClickListener {
    public final GlobalMonitorSetBi globalMonitorSet;

    public GlobalMonitorSetOkListener(GlobalMonitorSetBi globalMonitorSet) {
        this.globalMonitorSet = globalMonitorSet;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        globalMonitorSet.validateAndSave();
    }
}
