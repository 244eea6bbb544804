/*
 * Dialog click listener that does nothing, shared through one static instance, for buttons whose
 * click needs no extra action.
 */
package app.listener2;

import android.content.DialogInterface;

public final class AboutUsNoOpListener implements DialogInterface.OnClickListener {

    public static final AboutUsNoOpListener INSTANCE = new AboutUsNoOpListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
