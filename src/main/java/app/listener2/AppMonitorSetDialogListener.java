/*
 * Dialog button handler that saves the configuration of the AppMonitorSetBi it was built with,
 * whichever button was clicked.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

public final class AppMonitorSetDialogListener implements DialogInterface.OnClickListener {
    public final AppMonitorSetBi activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.saveConfig();
    }

    public AppMonitorSetDialogListener(AppMonitorSetBi appMonitorSetBi) {
        this.activity = appMonitorSetBi;
    }
}
