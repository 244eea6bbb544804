/*
 * Click handler that removes the given MessageDialog through ComponentRegistry. WhiteListPanel
 * attaches it to the single button of its add-slot notice.
 */
package app.overlay;

import android.view.View;

import app.prefs.ComponentRegistry;

public final class CloseClickListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public CloseClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ComponentRegistry.getInstance().removeView(dialog);
    }

}
