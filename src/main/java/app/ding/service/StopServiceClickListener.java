/*
 * Click handler that stops RunService through the receiver's service and then dismisses the
 * overlay controller's prompt dialog. Both steps share one try block, so when stopping throws, the
 * dialog stays open; errors are only printed.
 */
package app.ding.service;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import app.guard.DingOverlay;
import app.misaza.MisaZaController;

import com.yl.ding.service.RunService;

public final class StopServiceClickListener implements View.OnClickListener {
    public final RunService.ActionReceiver owner;

    @Override
    public final void onClick(View view) {
        try {
            this.owner.service.stopService(new Intent(AppContext.context, RunService.class));
            ((MisaZaController) DingOverlay.getDingConfig()).dismissPromptDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StopServiceClickListener(RunService.ActionReceiver owner) {
        this.owner = owner;
    }
}
