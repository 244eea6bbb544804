package app.guard;

/**
 * Shared task calling the block monitor's isRootAllowed with null.
 */
final class ServiceStopTask implements Runnable {
    static final ServiceStopTask INSTANCE = new ServiceStopTask();
    @Override
    public final void run() {
        DingOverlay v = DingOverlay.instance;

        AppBlockMonitor.getInstance().isRootAllowed(null);
    }
}
