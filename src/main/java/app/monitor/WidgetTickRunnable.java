/*
 * Sends an empty message with what 1 to the widget's messageHandler; what happens next is up to
 * that handler.
 */
package app.monitor;

import com.galtedex.meditationmode.widget.MonitorDarkWw;

public final class WidgetTickRunnable implements Runnable {
  public final MonitorDarkWw widget;

  public WidgetTickRunnable(MonitorDarkWw widget) {
    this.widget = widget;
  }

  @Override
  public void run() {
    widget.messageHandler.sendEmptyMessage(1);
  }
}
