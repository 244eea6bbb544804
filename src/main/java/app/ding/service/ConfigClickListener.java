/*
 * Shared click handler that dismisses the prompt dialog of the overlay's current controller, which
 * must be a MisaZaController.
 */
package app.ding.service;

import android.view.View;

import app.guard.DingOverlay;
import app.misaza.MisaZaController;

public final class ConfigClickListener implements View.OnClickListener {
    public static final ConfigClickListener instance = new ConfigClickListener();

    @Override
    public final void onClick(View view) {
        ((MisaZaController) DingOverlay.getDingConfig()).dismissPromptDialog();
    }
}
