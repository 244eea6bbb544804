/*
 * Sets the cpq config flag to false and hides the given view. WhiteListPanel shows its
 * repeated-tap close hint only while cpq reads true, so after this the hint no longer appears.
 */
package app.overlay;

import android.view.View;

import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;

import com.yl.ding_ui.DingPasswordForceCloseView;

public final class ForceCloseClickListener implements View.OnClickListener {

    public final DingPasswordForceCloseView view;

    public ForceCloseClickListener(DingPasswordForceCloseView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        DingSettings.getInstance();
        DeviceUtils.putConfigBoolean("cpq", false);
        view.setVisibility(View.GONE);
    }
}
