/*
 * Runnable that unregisters the force-quit receiver held by a ForceLockActivity from the app
 * context and then clears that field.
 */
package app.listener2;

import app.prefs.AppContext;

public final class ReceiverUnregisterTask implements Runnable {
    public final ForceLockActivity owner;

    public ReceiverUnregisterTask(ForceLockActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ForceLockActivity activity = this.owner;
        try {
            AppContext.context.unregisterReceiver(activity.forceQuitReceiver);
            // The field is cleared only if unregistering succeeds; on an exception the trace is
            // printed and the reference stays.
            activity.forceQuitReceiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
