package app.guard;

import android.os.Message;

import app.ding.alarm.MessageDispatcher;

/**
 * Runs on the dispatcher thread and queues the window change as a FLAG_MONITOR_CHANGED message,
 * 200 ms later, so the root window has settled when AppBlockMonitor looks at it.
 */
public final class DelayedInvokeTask implements Runnable {
    public final AppBlockMonitor monitor;
    public final String key;

    public DelayedInvokeTask(AppBlockMonitor monitor, String key) {
        this.monitor = monitor;
        this.key = key;
    }

    @Override
    public final void run() {
        MessageDispatcher dispatcher = MessageDispatcher.instance;
        Message message = dispatcher.handler.obtainMessage(MessageDispatcher.FLAG_MONITOR_CHANGED, key);
        dispatcher.handler.sendMessageDelayed(message, 200L);
    }
}
