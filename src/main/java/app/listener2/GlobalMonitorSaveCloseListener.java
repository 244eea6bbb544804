/*
 * View click handler that closes the global-monitor settings activity by calling finish(),
 * whichever view was clicked.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

public final class GlobalMonitorSaveCloseListener implements View.OnClickListener {
    public final GlobalMonitorSetBi activity;

    public GlobalMonitorSaveCloseListener(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
