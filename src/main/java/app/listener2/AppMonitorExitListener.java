/*
 * Dialog button listener that finishes the held AppMonitorSetBi activity, whichever button was
 * pressed; the dialog and button index are ignored.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

public final class AppMonitorExitListener implements DialogInterface.OnClickListener {
    public final AppMonitorSetBi activity;

    public AppMonitorExitListener(AppMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
