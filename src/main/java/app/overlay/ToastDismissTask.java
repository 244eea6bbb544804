/*
 * Stateless shared task that removes the registered EventLogger toast. EventLogger posts it 5
 * seconds after showing an ordinary toast.
 */
package app.overlay;

import app.prefs.ComponentRegistry;

public final class ToastDismissTask implements Runnable {

    public static final ToastDismissTask INSTANCE = new ToastDismissTask();

    @Override
    public final void run() {
        ComponentRegistry.getInstance().removeViewByClass(EventLogger.class);
    }

}
