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
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
    }
}
