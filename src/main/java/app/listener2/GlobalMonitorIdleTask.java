/*
 * Shared Runnable whose run does nothing, for places that need a task but no action.
 */
package app.listener2;

public final class GlobalMonitorIdleTask implements Runnable {

    public final static GlobalMonitorIdleTask INSTANCE = new GlobalMonitorIdleTask();

    @Override
    public final void run() {
        // Intentionally does nothing.
    }
}
