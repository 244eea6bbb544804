/*
 * Click handler for the app monitor settings screen: each click on the attached view asks that
 * screen to save its configuration, and does nothing else.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AppMonitorSetBi;

public final class AppMonitorSetClickListener implements View.OnClickListener {

    public final AppMonitorSetBi appMonitorSetBi;

    public AppMonitorSetClickListener(AppMonitorSetBi appMonitorSetBi) {
        this.appMonitorSetBi = appMonitorSetBi;
    }

    @Override
    public final void onClick(View v) {
        this.appMonitorSetBi.saveConfig();
    }
}
