/*
 * Shared Runnable that calls isRootAllowed(null) on the AppBlockMonitor singleton each time it
 * runs.
 */
package app.guard;

final class ServiceStopTask implements Runnable {
    static final ServiceStopTask INSTANCE = new ServiceStopTask();
    @Override
    public final void run() {
        AppBlockMonitor.getInstance().isRootAllowed(null);
    }
}
