/*
 * Dialog click listener with an empty body, for buttons that need a listener but should trigger no
 * action of their own.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

/** Click listener that does nothing. */
public final class NoOpListener implements DialogInterface.OnClickListener {
    public static final NoOpListener instance = new NoOpListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
