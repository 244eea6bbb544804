package app.guard;

import android.view.View;

import app.misaza.MisaZaController;

/**
 * Stateless shared click listener that closes the loading dialog of the current ding config.
 */
public final class DingDismissListener implements View.OnClickListener {
    public static final DingDismissListener instance = new DingDismissListener();

    @Override
    public final void onClick(View v) {
        // getDingConfig() must return an MisaZaController, or the cast throws.
        int flag = MonitorCountdown.DEFAULT_FLAG;
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
    }
}
