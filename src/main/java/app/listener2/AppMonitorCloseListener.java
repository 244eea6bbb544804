/*
 * Click listener that closes the app-monitor settings screen it was built with by finishing that
 * activity.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

public final class AppMonitorCloseListener implements View.OnClickListener {
    public final AppMonitorSetBi appMonitor;


    public AppMonitorCloseListener(AppMonitorSetBi appMonitor) {

        this.appMonitor = appMonitor;
    }

    @Override
    public final void onClick(View view) {
        appMonitor.finish();
    }

}
