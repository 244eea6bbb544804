/*
 * Click handler that dismisses the owner's prompt dialog; the owner must be a MisaZaController, or
 * the cast throws.
 */
package app.ding.alarm;

import android.view.View;

import app.guard.DingConfig;
import app.misaza.MisaZaController;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final DingConfig owner;

    @Override
    public final void onClick(View view) {
        ((MisaZaController) this.owner).dismissPromptDialog();
    }

    public DialogCancelClickListener(DingConfig owner) {
        this.owner = owner;
    }
}
