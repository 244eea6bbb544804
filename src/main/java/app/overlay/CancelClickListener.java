/*
 * Click handler that removes the given MessageDialog through ComponentRegistry. WhiteListPanel
 * uses it for the cancel choice of its removal confirmation.
 */
package app.overlay;

import android.view.View;

import app.prefs.ComponentRegistry;

public final class CancelClickListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public CancelClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ComponentRegistry.getInstance().removeView(dialog);
    }

}
