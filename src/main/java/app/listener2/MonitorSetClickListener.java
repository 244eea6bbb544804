/*
 * Marks the app monitor settings as changed and opens the add-limit dialog with no existing item.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

public final class MonitorSetClickListener implements View.OnClickListener {

    public final AppMonitorSetBi activity;

    public MonitorSetClickListener(AppMonitorSetBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View v) {
        AppMonitorSetBi appMonitorSetBi = activity;
        // The flag is set before the dialog opens, even if the dialog is then cancelled.
        appMonitorSetBi.change = true;
        appMonitorSetBi.showAddLimitDialog(null);
    }
}
