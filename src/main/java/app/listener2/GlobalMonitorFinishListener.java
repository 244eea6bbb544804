/*
 * Dialog button handler that closes the global monitor set screen, whichever button it is attached
 * to.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

public final class GlobalMonitorFinishListener implements DialogInterface.OnClickListener {

    public final GlobalMonitorSetBi activity;

    public GlobalMonitorFinishListener(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
