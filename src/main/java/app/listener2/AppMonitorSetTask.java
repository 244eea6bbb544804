/*
 * Stateless no-op Runnable; its single shared INSTANCE can stand wherever a task object is
 * required.
 */
package app.listener2;

public final class AppMonitorSetTask implements Runnable {

    public static final AppMonitorSetTask INSTANCE = new AppMonitorSetTask();

    @Override
    public final void run() {
        // Does nothing.
    }
}
