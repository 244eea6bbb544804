/*
 * Runs the controller's pending action when the button is clicked.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

/** Execute pending runnable action when user confirms. */
public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController owner;

    public RunnableClickListener(WallpaperGuardController controller) {
        this.owner = controller;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The action is read at click time, so whichever action was set last is the one run. A
        // null action makes the click do nothing.
        Runnable action = this.owner.pendingAction;
        if (action != null) {
            action.run();
        }
    }
}
