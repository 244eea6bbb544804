package app.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

/**
 * Polls the usage stats for the app in front, used while the accessibility service is off. Each
 * change of the foreground page goes to the listener as "package/class".
 */
public class UsageScheduler implements Runnable {
    public static UsageScheduler instance;

    public interface ForegroundListener {
        void onForegroundChanged(String page);
    }

    public ForegroundListener listener;
    /**
     * Package of the last page seen in front; null until the first poll finds one.
     */
    public String lastForegroundPackage;
    public String lastForegroundPage;
    public long stopTime;
    public int interval = 1000;
    public Handler handler;

    public static UsageScheduler getInstance() {
        if (instance == null) {
            instance = new UsageScheduler();
        }
        return instance;
    }

    public UsageScheduler() {
        HandlerThread thread = new HandlerThread("usage");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Polls every second for duration ms. A new call replaces the listener and the end time.
     */
    public void startMonitoring(ForegroundListener listener, long duration) {
        startMonitoringFor(listener, duration, 1000);
    }

    public void startMonitoringFor(ForegroundListener listener, long duration, int interval) {
        this.listener = listener;
        this.interval = interval;
        // Integer.MAX_VALUE and other long durations are capped so the sum does not overflow.
        stopTime = duration >= Long.MAX_VALUE - System.currentTimeMillis() ? Long.MAX_VALUE : System.currentTimeMillis() + duration;
        lastForegroundPage = null;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
        listener = null;
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        if (System.currentTimeMillis() > stopTime) {
            stop();
            return;
        }
        try {
            String page = queryForegroundPage();
            // Only a change is reported, so staying on one page calls the listener once.
            if (page != null && !page.equals(lastForegroundPage)) {
                lastForegroundPage = page;
                lastForegroundPackage = page.split("/")[0];
                listener.onForegroundChanged(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        handler.postDelayed(this, interval);
    }

    /**
     * The last page moved to the foreground in the past 10 seconds, or null below Lollipop or
     * when nothing moved.
     */
    public String queryForegroundPage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        UsageStatsManager manager = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String page = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                page = event.getPackageName() + "/" + event.getClassName();
            }
        }
        return page;
    }
}
