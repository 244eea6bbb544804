/*
 * Measures foreground app time from the system usage-event stream; at Lollipop and below the
 * counting methods return 0 or null. They query events for a window and pair an accepted
 * move-to-foreground event with a later move-to-background event, summing the gaps. A foreground
 * event is accepted only if it falls after the window start and its time of day passes a limit.
 * collectUsage does this per package and filters the totals; getTodayUsage, getTopUsages and
 * totalUseTime build on it. getAppUsageTime and getTodayTotalUseTime walk the events themselves,
 * and hasUsageStatsPermission checks whether the app may read them.
 */
package app.ding.alarm;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.prefs.AppContext;
import app.text.CalendarUtils;
import app.util.DeviceUtils;

import com.yl.model.Usage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageTracker {

    /**
     * Created on the first getInstance call; selfPackage reads AppContext.context during
     * construction, so the context must be set before then.
     */
    public static UsageTracker instance;
    public static UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    public String selfPackage = AppContext.context.getPackageName();

    public HashMap<String, Long> packageDurations = new HashMap<>();


    /**
     * Sums today's foreground time for one package in ms; pkg must be non-null since equals is
     * called on it, and versions up to Lollipop get 0.
     */
    public Long getAppUsageTime(String pkg) {
        Long totalTime = 0L;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return totalTime;

        long startTime = getTodayStartTime();
        long endTime = System.currentTimeMillis();

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        Long ts = startTime;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // limitTime and every foreground stamp get the same year, month and day fields, so the
            // later comparison checks only time of day against limitTime.
            Calendar calendar = CalendarUtils.newCalendar(Calendar.YEAR, 1970, Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Long limitTime = calendar.getTimeInMillis();
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(startTime, endTime);

            long useTime = 0;
            long lastResumeTime = 0;
            int lastActivityEvent = 0;
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                if (!pkg.equals(event.getPackageName())) {
                    continue;
                }

                // A foreground event opens an interval only if it is after today's start and
                // passes the time-of-day check; otherwise lastResumeTime is cleared so no interval
                // is open.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    lastResumeTime = event.getTimeStamp();
                    calendar.setTimeInMillis(lastResumeTime);
                    calendar.set(Calendar.YEAR, 1970);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    if (ts < lastResumeTime && calendar.getTimeInMillis() < limitTime) {
                        lastActivityEvent = event.getEventType();
                    } else {
                        lastResumeTime = 0;
                    }
                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    // A background event closes an open interval once; repeats are ignored because
                    // lastActivityEvent already holds that type. E.g. foreground at 10:00:00 and
                    // background at 10:05:00 add 300000 ms.
                    if (lastActivityEvent != event.getEventType()) {
                        if (lastResumeTime != 0) {
                            lastActivityEvent = event.getEventType();
                            useTime += event.getTimeStamp() - lastResumeTime;
                            lastResumeTime = 0;
                        }
                    }
                }
            }
            totalTime = useTime;
        }

        return totalTime;
    }


    /**
     * Returns per-package usage for events between ts and es, keeping totals that are positive,
     * not this app, the system UI or the home launcher, and at most limitDay days long.
     */
    public final Map<String, Usage> collectUsage(UsageStatsManager mUsageStatsManager, Long ts, Long es, int limitDay) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return null;

        long collectUsageTime = System.currentTimeMillis();

        UsageEvents usageEvents = mUsageStatsManager.queryEvents(ts, es);
        UsageEvents.Event event = new UsageEvents.Event();
        Calendar calendar = CalendarUtils.newCalendar(Calendar.YEAR, 1970, Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Long limitTime = calendar.getTimeInMillis();

        Map<String, Usage> usageMap = new HashMap();
        Usage usage = null;
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            String pkg = event.getPackageName();
            if (TextUtils.isEmpty(pkg)) continue;

            // Each package gets its own Usage record, holding its open foreground start and last
            // counted event type between events.
            if (!usageMap.containsKey(pkg)) {
                usageMap.put(pkg, new Usage());
            }
            usage = usageMap.get(pkg);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                usage.startTime = event.getTimeStamp();
                calendar.setTimeInMillis(usage.startTime);
                calendar.set(Calendar.YEAR, 1970);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Same time-of-day gate as getAppUsageTime; a rejected foreground sets startTime
                // to 0 so the next background event adds nothing.
                if (ts < usage.startTime && calendar.getTimeInMillis() < limitTime) {
                    usage.eventType = UsageEvents.Event.MOVE_TO_FOREGROUND;
                    usage.packageName = pkg;
                } else {
                    usage.startTime = 0;
                }
            }
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // Counted only when the package's last counted event was not a background one, so
                // foreground followed by two background events adds one interval.
                if (usage.eventType != UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    if (usage.startTime != 0) {
                        usage.eventType = UsageEvents.Event.MOVE_TO_BACKGROUND;
                        usage.endTime = event.getTimeStamp();
                        if (usage.startTime != 0) {
                            usage.useTime += (usage.endTime - usage.startTime);
                        }
                    }
                }
            }
        }

        Map<String, Usage> map = new HashMap<>();
        // With limitDay 1 this is 86400000 ms, so totals longer than a full day are dropped.
        long limitTimeStamp = 86400000 * limitDay;
        for (Map.Entry<String, Usage> entry : usageMap.entrySet()) {
            long useTime = entry.getValue().useTime;

            if (entry.getValue().useTime > 0 &&
                    !selfPackage.equals(entry.getKey()) &&
                    !"com.android.systemui".equals(entry.getKey()) &&
                    !entry.getKey().equals(DeviceUtils.getHomePackage()) &&
                    entry.getValue().useTime <= limitTimeStamp) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        return map;
    }

    /**
     * Usage from today's start, with hour, minute and second zeroed, to now, capped at one day per
     * package; null when the clock is before the fixed point below or on Lollipop and below.
     */
    public Map<String, Usage> getTodayUsage() {
        Calendar cal = Calendar.getInstance();
        // Device clock earlier than this fixed point in time is treated as invalid
        if (cal.getTime().getTime() < 1571625122000l) return null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return null;

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        long endTime = System.currentTimeMillis();
        long startTime = cal.getTimeInMillis();

        Map<String, Usage> map = collectUsage(mUsageStatsManager, startTime, endTime, 1);

        return map;
    }


    /**
     * Total foreground time today across all packages except this app and the home launcher,
     * tracked with one shared open interval rather than one per package.
     */
    public long getTodayTotalUseTime() {
        long useTime = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return 0;

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = CalendarUtils.newCalendar(Calendar.HOUR_OF_DAY, 0, Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        long endTime = System.currentTimeMillis();
        long startTime = calendar.getTimeInMillis();
        UsageEvents usageEvents = mUsageStatsManager.queryEvents(startTime, endTime);
        UsageEvents.Event event = new UsageEvents.Event();
        // The time-of-day limit is the current time of day, as in the other methods.
        long limitTime = AlarmScheduler.getInstance().getDayStartMillis();
        String pkg = null;
        String homePackage = DeviceUtils.getHomePackage();
        int lastActivityEvent = 0;
        // -1 marks no open interval and 0 one just closed; only a positive value is closed by a
        // background event.
        long lastResumeTime = -1;

        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            // Assigned before the skip check, so after the loop pkg names the very last event's
            // package, even a skipped one, which the final foreground top-up tests.
            pkg = event.getPackageName();
            if (TextUtils.isEmpty(pkg) || selfPackage.equals(pkg) || pkg.equals(homePackage)) {
                continue;
            }

            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                lastResumeTime = event.getTimeStamp();
                calendar.setTimeInMillis(lastResumeTime);
                calendar.set(Calendar.YEAR, 1970);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                lastActivityEvent = event.getEventType();
                // A rejected foreground still records its type here, so the next background event
                // reaches the else branch and keeps the interval cleared.
                if (!(startTime < lastResumeTime && calendar.getTimeInMillis() < limitTime)) {
                    DeviceUtils.formatDate(lastResumeTime, "MM-dd HH:mm");
                    lastResumeTime = -1;
                }
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // A background event with no positive open start, or right after another
                // background event, resets to -1.
                if (lastActivityEvent != event.getEventType() && lastResumeTime > 0) {
                    lastActivityEvent = event.getEventType();
                    useTime += event.getTimeStamp() - lastResumeTime;
                    lastResumeTime = 0;
                } else {
                    lastResumeTime = -1;
                }
            }
        }

        // The last app may still be in the foreground
        return lastActivityEvent == UsageEvents.Event.MOVE_TO_FOREGROUND && lastResumeTime > 0 && !TextUtils.isEmpty(pkg) && !selfPackage.equals(pkg)
                ? useTime + (System.currentTimeMillis() - lastResumeTime)
                : useTime;
    }

    /**
     * Today's start in ms, from a CalendarUtils calendar with hour, second and minute set to zero.
     */
    public long getTodayStartTime() {
        Calendar c = CalendarUtils.newCalendar(Calendar.HOUR_OF_DAY, 0, Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);

        return c.getTimeInMillis();
    }

    /**
     * Picks the three largest nonzero use times from getTodayUsage, largest first, shifting
     * earlier leaders down when a larger one arrives; e.g. totals 5, 9, 7 in that order give 9, 7,
     * 5. The list always has three slots, null where fewer packages qualify, and the method
     * returns null when getTodayUsage does.
     */
    public List<Usage> getTopUsages() {
        Map<String, Usage> usageMap = getTodayUsage();
        if (usageMap == null) return null;

        Usage first = null;
        Usage second = null;
        Usage third = null;

        for (Map.Entry<String, Usage> entry : usageMap.entrySet()) {
            if (entry.getValue().useTime != 0L && !this.selfPackage.equals(entry.getKey())) {
                if (first != null && entry.getValue().useTime <= first.useTime) {
                    if (second != null && entry.getValue().useTime <= second.useTime) {
                        if (third == null || entry.getValue().useTime > third.useTime) {
                            third = entry.getValue();
                        }
                    } else {
                        if (second != null && (third == null || second.useTime > third.useTime)) {
                            third = second;
                        }
                        second = entry.getValue();
                    }
                } else {
                    if (first != null) {
                        if (second != null) {
                            if (first.useTime <= second.useTime) {
                                if (third == null || first.useTime > third.useTime) {
                                    third = first;
                                }
                            } else {
                                third = second;
                                second = first;
                            }
                        } else {
                            second = first;
                        }
                    }
                    first = entry.getValue();
                }
            }
        }

        ArrayList<Usage> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        list.add(third);
        return list;
    }

    /**
     * Sums collectUsage's filtered one-day-capped totals, skipping this app; returns 0 where
     * collectUsage returns null.
     */
    public final long totalUseTime(UsageStatsManager mUsageStatsManager, long startTime, long endTime) {
        Map<String, Usage> usageMap = collectUsage(mUsageStatsManager, startTime, endTime, 1);
        if (usageMap == null) return 0;

        long total = 0;
        for (Map.Entry<String, Usage> entry : usageMap.entrySet()) {
            if (entry.getValue().useTime != 0L && !this.selfPackage.equals(entry.getKey())) {
                total += entry.getValue().useTime;
            }
        }
        return total;
    }

    /**
     * Reads the usage-stats app-op for this uid and package; in default mode the answer falls back
     * to the permission check, and any exception yields false.
     */
    public boolean hasUsageStatsPermission() {
        try {
            Context c = AppContext.context;
            AppOpsManager appOps = (AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), c.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return (c.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED);
            } else {
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {}

        return false;
    }

}
