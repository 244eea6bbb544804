/*
 * Refreshes a week-time circle widget's usage data and asks for a redraw; postInvalidate may be
 * called from any thread, and any failure is printed, leaving the previous drawing.
 */
package app.monitor;

import com.galtedex.meditationmode.widget.CircleWeekTimeView;

public class InvalidateRunnable implements Runnable {

    public final CircleWeekTimeView view;

    public InvalidateRunnable(CircleWeekTimeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            view.updateUsage();
            view.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
