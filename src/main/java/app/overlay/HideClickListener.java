/*
 * Hides the dialog with GONE but leaves its window in place. MessageDialog installs it as the
 * default listener of positiveButton.
 */
package app.overlay;

import android.view.View;

public final class HideClickListener implements View.OnClickListener{

    public final MessageDialog dialog;

    public HideClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.setVisibility(View.GONE);
    }
}
