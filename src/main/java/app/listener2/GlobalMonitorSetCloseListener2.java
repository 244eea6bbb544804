package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

/**
 * Closes the global monitor settings screen on click; nothing is saved here.
 */
public final class GlobalMonitorSetCloseListener2 implements View.OnClickListener {
    public final GlobalMonitorSetBi activity;

    public GlobalMonitorSetCloseListener2(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
