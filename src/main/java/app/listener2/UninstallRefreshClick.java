/*
 * Click listener that calls showTimeRangePicker on the uninstall settings activity, whichever view
 * was clicked.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.UninstallSetBi;

public final class UninstallRefreshClick implements View.OnClickListener {

    public final UninstallSetBi activity;

    public UninstallRefreshClick(UninstallSetBi activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Opens the picker on the activity again.
        activity.showTimeRangePicker();
    }
}
