/*
 * Dialog button listener whose handler ignores both the dialog and the button pressed.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so one instance can serve any number of dialogs.
     */
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
