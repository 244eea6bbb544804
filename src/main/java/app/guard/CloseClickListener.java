package app.guard;

import android.view.View;

import app.misaza.MisaZaController;

/**
 * Shared listener that dismisses the prompt dialog; dingConfig must be an MisaZaController.
 */
final class CloseClickListener implements View.OnClickListener {
    static final CloseClickListener INSTANCE = new CloseClickListener();
    @Override
    public final void onClick(View view) {
        ((MisaZaController) DingOverlay.dingConfig).dismissPromptDialog();
    }
}
