/*
 * Duration wheel listener that keeps a reference to the global monitor settings activity it was
 * created for.
 */
package app.listener2;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;
import com.galtedex.meditationmode.widget.WheelDuration;

public final class WheelDurationListener implements WheelDuration.OnDurationChangeListener {
   public final GlobalMonitorSetBi activity;

    public WheelDurationListener(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }
}
