/*
 * Reloads the week usage of a DingWeekCountView and requests a redraw through postInvalidate; any
 * exception is only printed.
 */
package app.monitor;

import com.galtedex.meditationmode.widget.DingWeekCountView;

public class WeekCountRefreshRunnable implements Runnable {
  public final DingWeekCountView widget;

  public WeekCountRefreshRunnable(DingWeekCountView widget) {
    this.widget = widget;
  }

  @Override
  public void run() {
    try {
      widget.loadWeekUsage();
      widget.postInvalidate();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
