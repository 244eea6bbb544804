package app.guard;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.misaza.MisaZaController;
import app.prefs.AppContext;

/**
 * Confirm of the accessibility prompt on the overlay: opens the accessibility settings. The
 * overlay is removed so the settings page can be used; the service shows it again once connected.
 */
final class SettingsOpenListener implements View.OnClickListener {
    static final SettingsOpenListener INSTANCE = new SettingsOpenListener();

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(intent);
            DingOverlay.dismissOverlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MisaZaController) DingOverlay.getDingConfig()).dismissPromptDialog();
    }
}
