/*
 * Confirm handler for the usage access prompt: it opens the settings screen, hides the ding
 * overlay, pauses AppUsageMonitor, and closes the prompt.
 */
package app.ding.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.guard.AppUsageMonitor;
import app.guard.DingConfig;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.misaza.MisaZaController;

public final class UsageAccessSettingsClickListener implements View.OnClickListener {
    public final DingConfig owner;

    @Override
    public final void onClick(View view) {
        try {
            // The inner catch lets the overlay, monitor and dialog steps run even when no settings
            // activity exists.
            try {
                AppContext.context.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            DingOverlay.dismissOverlay();
            // suspendUntil is an absolute wall-clock deadline, here the current time plus 60000
            // ms.
            AppUsageMonitor.getInstance().suspendUntil = System.currentTimeMillis() + 60000L;
            ((MisaZaController) this.owner).dismissPromptDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UsageAccessSettingsClickListener(DingConfig owner) {
        this.owner = owner;
    }
}
