/*
 * Builds a text list of today's foreground sessions for the FloatCountdown's package from
 * UsageStatsManager events. It posts the result to the main handler through UsageTextUpdateTask.
 * Each accepted MOVE_TO_FOREGROUND is paired with the next MOVE_TO_BACKGROUND to give one line
 * such as 09:15-09:32（17分钟）, and lines are joined by newlines. On API 21 and below the text is
 * empty.
 */
package app.guard;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.Build;
import android.text.TextUtils;

import app.text.CalendarUtils;
import app.ding.alarm.UsageTracker;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class UsageStatsTask implements Runnable {
    private final FloatCountdown monitor;
    UsageStatsTask(FloatCountdown monitor) {
       this.monitor = monitor;
    }

    @Override
    public final void run() {
        FloatCountdown monitor = this.monitor;
        UsageTracker tracker = UsageTracker.getInstance();
        String packageName = monitor.packageName;
        String usageDetail;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            usageDetail = "";
        } else {
            // "usagestats" is the usage stats system service name. Events are read from the
            // tracker's start of today up to now.
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
            long startTime = tracker.getTodayStartTime();
            long now = System.currentTimeMillis();
            StringBuffer buffer = new StringBuffer();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            UsageEvents events = usageStatsManager.queryEvents(startTime, now);
            // The reference and each foreground timestamp are both moved to 1 January 1970, so the
            // check below compares time of day alone.
            Calendar calendar = CalendarUtils.newCalendar(Calendar.YEAR, 1970, Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            long timeOfDay = calendar.getTimeInMillis();
            long foregroundTime = 0L;
            int lastType = 0;
            while (events.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                events.getNextEvent(event);
                if (packageName.equals(event.getPackageName())) {
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        foregroundTime = event.getTimeStamp();
                        calendar.setTimeInMillis(foregroundTime);
                        calendar.set(Calendar.YEAR, 1970);
                        calendar.set(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // A foreground event is kept only if it is after startTime and its time of
                        // day is earlier than timeOfDay. Otherwise it falls through to the reset
                        // below, and foregroundTime becomes 0.
                        if (startTime < foregroundTime && calendar.getTimeInMillis() < timeOfDay) {
                            lastType = event.getEventType();
                            continue;
                        }
                    } else {
                        // Skipped events keep the pending foreground time. These are other event
                        // types, a second background in a row, and a background with no foreground
                        // waiting.
                        if (event.getEventType() != UsageEvents.Event.MOVE_TO_BACKGROUND || lastType == event.getEventType() || foregroundTime == 0L) {
                            continue;
                        }
                        lastType = event.getEventType();
                        long duration = event.getTimeStamp() - foregroundTime;
                        if (!TextUtils.isEmpty(buffer)) {
                            buffer.append("\n");
                        }
                        buffer.append(format.format(new Date(foregroundTime)));
                        buffer.append("-");
                        buffer.append(format.format(new Date(event.getTimeStamp())));
                        buffer.append("（");
                        // Example: 3 725 000 ms is 62 minutes, giving 1 hour and 2 minutes, plus 5
                        // seconds from the remainder: 1小时2分钟5秒.
                        long totalMinutes = duration / 60000L;
                        int days;
                        // The tests are strict, so exactly 1440 minutes shows as 24小时 and exactly
                        // 60 minutes as 60分钟.
                        if (totalMinutes > 1440L) {
                            days = (int) (totalMinutes / 1440L);
                            totalMinutes %= 1440L;
                        } else {
                            days = 0;
                        }
                        int hours;
                        if (totalMinutes > 60L) {
                            hours = (int) (totalMinutes / 60L);
                            totalMinutes %= 60L;
                        } else {
                            hours = 0;
                        }
                        int minutes = (int) totalMinutes;
                        StringBuilder builder = new StringBuilder();
                        if (days > 0) {
                            builder.append(days);
                            builder.append("天");
                        }
                        if (hours > 0) {
                            builder.append(hours);
                            builder.append("小时");
                        }
                        if (minutes > 0) {
                            builder.append(minutes);
                            builder.append("分钟");
                        }
                        long seconds = duration % 60000L / 1000L;
                        if (seconds > 0L) {
                            builder.append(seconds);
                            builder.append("秒");
                        }
                        // A session under one second fills no unit, so the raw milliseconds are
                        // shown, e.g. 450毫秒.
                        if (TextUtils.isEmpty(builder)) {
                            builder.append(duration);
                            builder.append("毫秒");
                        }
                        buffer.append(builder.toString());
                        buffer.append("）");
                    }
                    // Reached after a recorded session or a rejected foreground event, so the next
                    // background needs a fresh foreground.
                    foregroundTime = 0L;
                }
            }
            usageDetail = buffer.toString();
        }
        UsageTextUpdateTask task = new UsageTextUpdateTask(monitor,usageDetail);
        // tipView is a view, so the text is set on the main thread rather than on this worker.
        DeviceUtils.mainHandler.post(task);
    }
}
