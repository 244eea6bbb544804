/*
 * Sets whether the overlay keeps the screen on: true if the keep-screen-on setting is enabled or
 * the ding's type is 7 or 8, otherwise false.
 */
package app.guard;

import android.widget.RelativeLayout;

import app.ding.alarm.DingSettings;
import com.yl.model.Ding;

final class KeepScreenOnTask implements Runnable {
    private final DingOverlay view;
    private final Ding ding;
    KeepScreenOnTask(DingOverlay view, Ding ding) {
        this.view = view;
        this.ding = ding;
    }

    @Override
    public final void run() {
        RelativeLayout layout = this.view;
        Ding ding = this.ding;
        int dingType;
        boolean keepScreenOn;
        // dingType is read only when the setting is off. With the setting on, the result is true
        // whatever the type.
        if (!DingSettings.getInstance().isKeepScreenOn() && (dingType = ding.dingType) != 7 && dingType != 8) {
            keepScreenOn = false;
        } else {
            keepScreenOn = true;
        }

        layout.setKeepScreenOn(keepScreenOn);
    }
}
