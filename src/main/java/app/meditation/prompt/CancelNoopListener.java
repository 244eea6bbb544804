/*
 * Shared cancel listener that does nothing, so a dialog can be cancelled without any further
 * effect.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

public final class CancelNoopListener implements DialogInterface.OnCancelListener {
    public static final CancelNoopListener instance = new CancelNoopListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
