package clipboard;

import app.monitor.PageInspectorView;

/**
 * Posted to the main thread by UsageService with the page in front, "package/class", shown as the
 * page inspector's title.
 */
public final class SetTextRunnable implements Runnable {
    public final String text;

    public SetTextRunnable(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        PageInspectorView.getInstance().setText(text);
    }
}
