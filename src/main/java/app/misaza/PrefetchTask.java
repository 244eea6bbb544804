/*
 * Reloads MonitorManager's monitor maps when run, and prints any exception instead of throwing it.
 */
package app.misaza;

import app.ding.alarm.MonitorManager;

public final class PrefetchTask implements Runnable {
  public static final PrefetchTask INSTANCE = new PrefetchTask();

  @Override public final void run() {
    try {
      MonitorManager.getInstance().reloadMonitorMaps();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
