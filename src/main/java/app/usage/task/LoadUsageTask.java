package app.usage.task;

import com.elrora.widget.OpenCountView;

/**
 * Reloads today's phone openings off the main thread, then redraws the view.
 */
public final class LoadUsageTask implements Runnable {
    public final OpenCountView view;

    public LoadUsageTask(OpenCountView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.loadData();
        view.postInvalidate();
    }
}
