/*
 * Main-thread step that writes the usage text built by UsageStatsTask into the FloatCountdown's
 * tipView.
 */
package app.guard;

final class UsageTextUpdateTask implements Runnable {
    private final FloatCountdown monitor;
    private final String text;
    UsageTextUpdateTask(FloatCountdown monitor, String text) {
        this.monitor = monitor;
        this.text = text;

    }

    @Override
    public final void run() {
        FloatCountdown monitor = this.monitor;
        String text = this.text;
        monitor.tipView.setText(text);
    }
}
