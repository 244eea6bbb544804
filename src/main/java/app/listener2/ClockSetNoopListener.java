/*
 * Shared dialog-button handler with an empty body, so its button does nothing beyond what the
 * dialog itself does.
 */
package app.listener2;

import android.content.DialogInterface;

public final class ClockSetNoopListener implements DialogInterface.OnClickListener {

    public static final ClockSetNoopListener INSTANCE = new ClockSetNoopListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
