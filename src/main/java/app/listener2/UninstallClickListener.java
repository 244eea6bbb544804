/*
 * Click handler for the uninstall settings screen that only asks the activity to show its time
 * range picker.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.UninstallSetBi;

public final class UninstallClickListener implements View.OnClickListener {
   public final UninstallSetBi activity;

    public UninstallClickListener(UninstallSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showTimeRangePicker();
    }
}
