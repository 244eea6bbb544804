/*
 * A lazily created singleton that keeps the alarm dings, stored as JSON under notify_list_data,
 * and turns them into WorkManager jobs. getAlarmDings loads the list on first use. getCurrentAlarm
 * finds an alarm whose window covers the current time, and getNextAlarm finds the earliest
 * upcoming weekday occurrence and writes it into realStartTime. scheduleAlarmWork enqueues the
 * start and pre-alert workers from realStartTime. startAlarmDing turns an alarm into a Ding
 * holding its remaining time and hands it to the overlay. Snooze deadlines are kept per alarm id
 * in preferences.
 */
package app.ding.alarm;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.text.CalendarUtils;
import app.guard.MonitorAccessibilityService;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yl.ding.work.AlarmDingStartAlertWork;
import com.yl.ding.work.AlarmDingWork;
import com.yl.ding.work.TireLockWork;
import com.yl.ding.work.TireStartAlertWork;
import com.yl.model.AlarmDing;
import com.yl.model.Ding;
import com.yl.model.Tomato;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {
    public static AlarmScheduler instance;
    /**
     * Null until loadAlarmDings runs; after that it is never null, because loading falls back to
     * an empty list. saveAlarmDings replaces it.
     */
    public List<AlarmDing> alarmDings;
    /**
     * Fetched once, when the singleton is built; isKeyguardLocked reads it.
     */
    public KeyguardManager keyguardManager = ((KeyguardManager) AppContext.context.getSystemService("keyguard"));

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    /**
     * Cancels both unique works that scheduleTireLock may enqueue.
     */
    public void cancelTireWork() {
        WorkManagerImpl.getInstance(AppContext.context).cancelUniqueWork("tire_lock");
        WorkManagerImpl.getInstance(AppContext.context).cancelUniqueWork("tire_start_alert");
    }

    public void refreshAlarms() {
        // While the overlay is shown, only the next alarm is rescheduled and no current-alarm
        // check runs; otherwise AlarmCheckTask does both on the executor.
        if (DingOverlay.isOverlayShown()) {
            scheduleAlarmWork(getInstance().getNextAlarm());
            return;
        }
        DeviceUtils.executor.execute(new AlarmCheckTask(this));
    }

    public String getNotifyListJson() {
        // Returns an empty string when nothing is stored; loadAlarmDings then yields an empty
        // list.
        return DeviceUtils.getConfigStringWithDefault("notify_list_data", "");
    }

    public List<AlarmDing> getAlarmDings() {
        if (alarmDings == null) {
            loadAlarmDings();
        }
        return alarmDings;
    }

    /**
     * Returns the first open alarm, in list order, whose window covers the getDayStartMillis
     * value. A plain alarm must repeat today with startTime <= now < endTime. A cross-day alarm
     * counts when it repeats today and its start has passed. It also counts when now is below
     * endTime minus 57600000 and the previous weekday is a repeat day.
     */
    public AlarmDing getCurrentAlarm() {
        // The reference value is compared directly with startTime and endTime, so all three must
        // share one time base.
        long dayStartMillis = getDayStartMillis();
        List<AlarmDing> alarmDings = getAlarmDings();
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < alarmDings.size(); i++) {
            AlarmDing alarmDing = alarmDings.get(i);
            if (alarmDing.isOpen) {
                List<Integer> repeat = alarmDing.repeat;
                boolean repeatsToday = repeat != null && repeat.contains(dayOfWeek);
                if (repeatsToday && !alarmDing.isCrossDay() && dayStartMillis >= alarmDing.startTime && dayStartMillis < alarmDing.endTime) {
                    return alarmDing;
                }
                if (alarmDing.isCrossDay()) {
                    if (!repeatsToday || dayStartMillis < alarmDing.startTime) {
                        // otherwise only the part carried over from the previous day counts
                        if (dayStartMillis >= alarmDing.endTime - 57600000L) {
                            continue;
                        }
                        List<Integer> previousRepeat = alarmDing.repeat;
                        // Sunday wraps to Saturday as the previous day.
                        if (previousRepeat == null || !previousRepeat.contains(dayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : dayOfWeek - 1)) {
                            continue;
                        }
                    }
                    return alarmDing;
                }
            }
        }
        return null;
    }

    public long getDayStartMillis() {
        // The millis built here are the reference that every startTime, endTime and HH:mm
        // comparison in this class uses.
        Calendar calendar = CalendarUtils.newCalendar(1, 1970, 2, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime().getTime();
    }

    /**
     * For each open alarm with repeat days, every weekday occurrence at its HH:mm is taken, moved
     * a week ahead if it is not in the future, and the smallest one wins. Because the comparison
     * is strict, a tie keeps the earlier alarm in the list. Example: on Wednesday at 10:00, a
     * Wednesday 09:30 entry becomes next Wednesday 09:30, while a Wednesday 11:00 entry stays
     * today.
     */
    public AlarmDing getNextAlarm() {
        AlarmDing alarmDing;
        Calendar instance = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        List<AlarmDing> alarmDings = getAlarmDings();
        AlarmDing nextAlarm = null;
        long nextTime = Long.MAX_VALUE;
        for (int i = 0; i < alarmDings.size(); i++) {
            alarmDing = alarmDings.get(i);
            if (!TextUtils.isEmpty(alarmDing.time)) {
                // A time without a colon or with non-numeric parts throws here, and this method
                // does not catch it.
                int hour = Integer.parseInt(alarmDing.time.split(":")[0]);
                int minute = Integer.parseInt(alarmDing.time.split(":")[1]);
                if (alarmDing.isOpen && alarmDing.repeat != null) {
                    for (Integer intValue : alarmDing.repeat) {
                        // Setting the weekday stays within the current week, so days already past
                        // are moved to the same time in the following week.
                        instance.set(Calendar.DAY_OF_WEEK, intValue.intValue());
                        instance.set(Calendar.HOUR_OF_DAY, hour);
                        instance.set(Calendar.MINUTE, minute);
                        instance.set(Calendar.SECOND, 0);
                        long timeInMillis = instance.getTimeInMillis();
                        if (timeInMillis <= currentTimeMillis) {
                            timeInMillis += 604800000L;
                        }
                        if (timeInMillis > currentTimeMillis && timeInMillis < nextTime) {
                            nextTime = timeInMillis;
                            nextAlarm = alarmDing;
                        }
                    }
                }
            }
        }
        alarmDing = nextAlarm;
        if (alarmDing != null) {
            // The result is written onto the cached list element; scheduleAlarmWork depends on
            // this value.
            alarmDing.realStartTime = nextTime;
        }
        return alarmDing;
    }

    /**
     * Collects open alarms whose repeat days include today, plus alarms that include yesterday and
     * have endTime above 57600000. Alarms with a null repeat are never included.
     */
    public List<AlarmDing> getTodayAlarms() {
        List<AlarmDing> alarmDings = getAlarmDings();
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<AlarmDing> todayAlarms = new ArrayList<>();
        for (int i = 0; i < alarmDings.size(); i++) {
            AlarmDing alarmDing = alarmDings.get(i);
            if (alarmDing.isOpen) {
                boolean isToday = true;
                List<Integer> repeat = alarmDing.repeat;
                if (repeat != null) {
                    if (!repeat.contains(dayOfWeek)) {
                        // a cross-day alarm from yesterday still runs today
                        int previousDay = dayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : dayOfWeek - 1;
                        if (alarmDing.endTime <= 57600000L || !alarmDing.repeat.contains(previousDay)) {
                            isToday = false;
                        }
                    }
                } else {
                    isToday = false;
                }
                if (isToday) {
                    todayAlarms.add(alarmDings.get(i));
                }
            }
        }
        return todayAlarms;
    }

    /**
     * If the parsed time is not later than the reference, a day is added. Example: a time 3600000
     * ms below the reference gives 86400000 - 3600000 = 82800000. Equal values give a full day.
     */
    public long getMillisUntil(String time) {
        long timeMillis = QuickActions.parseDateToMillis("HH:mm", time);
        long dayStartMillis = getInstance().getDayStartMillis();
        if (timeMillis > dayStartMillis) {
            return timeMillis - dayStartMillis;
        }
        return (timeMillis + 86400000L) - dayStartMillis;
    }

    /**
     * Malformed JSON throws from Gson. Empty JSON, or JSON that parses to null, leaves an empty
     * list.
     */
    public void loadAlarmDings() {
        String notifyListJson = getNotifyListJson();
        if (!TextUtils.isEmpty(notifyListJson)) {
            this.alarmDings = new Gson().fromJson(notifyListJson, new TypeToken<List<AlarmDing>>() {}.getType());
        }
        if (this.alarmDings == null) {
            this.alarmDings = new ArrayList<>();
        }
    }

    public boolean isAlarmSnoozed(long alarmId) {
        // A missing key reads as 0, which means not snoozed; the deadline comes from
        // saveAlarmTime.
        return System.currentTimeMillis() < AppContext.getPreferences().getLong("alarmDing:" + alarmId, 0L);
    }

    public boolean isKeyguardLocked() {
        return this.keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * The given list becomes the cache itself, so later edits to it change the cache but not the
     * stored JSON until this runs again.
     */
    public void saveAlarmDings(List<AlarmDing> list) {
        this.alarmDings = list;
        DeviceUtils.putConfigString("notify_list_data", new Gson().toJson(list));
    }

    /**
     * A null alarm, or a time without a colon, cancels both alarm works. Otherwise both use
     * REPLACE under fixed unique names. A delay that is not positive enqueues nothing and leaves
     * any earlier request in place. Example: realStartTime 90000 ms ahead gives an alert at 60000
     * and the alarm at 90000; 20000 ms ahead gives only the alarm. Errors are reported to
     * analytics, not rethrown.
     */
    public void scheduleAlarmWork(AlarmDing alarmDing) {
        ExistingWorkPolicy policy = ExistingWorkPolicy.REPLACE;
        try {
            if (alarmDing == null || TextUtils.isEmpty(alarmDing.time) || !alarmDing.time.contains(":")) {
                WorkManagerImpl.getInstance(AppContext.context).cancelUniqueWork("alarm_ding_start_alert");
                WorkManagerImpl.getInstance(AppContext.context).cancelUniqueWork("alarm_ding");
                return;
            }
            if (DingSettings.getInstance().isAlarmWarn()) {
                // alert 30 seconds before the alarm starts
                long alertDelay = alarmDing.realStartTime - System.currentTimeMillis() - 30000L;
                if (alertDelay > 0L) {
                    OneTimeWorkRequest alertRequest = new OneTimeWorkRequest.Builder(AlarmDingStartAlertWork.class).setInitialDelay(alertDelay, TimeUnit.MILLISECONDS).build();
                    WorkManagerImpl.getInstance(AppContext.context).enqueueUniqueWork("alarm_ding_start_alert", policy, alertRequest);
                }
            }
            // realStartTime is set by getNextAlarm; an alarm whose value is 0 gives a negative
            // delay and schedules nothing.
            long delay = alarmDing.realStartTime - System.currentTimeMillis();
            if (delay > 0L) {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AlarmDingWork.class).setInitialDelay(delay, TimeUnit.MILLISECONDS).build();
                WorkManagerImpl.getInstance(AppContext.context).enqueueUniqueWork("alarm_ding", policy, request);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * Stores the snooze deadline that isAlarmSnoozed reads; 0 or a past time ends the snooze.
     */
    public void saveAlarmTime(long alarmId, long snoozeUntil) {
        AppContext.getPreferences().edit().putLong("alarmDing:" + alarmId, snoozeUntil).apply();
    }

    /**
     * delay is in ms. The alert fires tiredLockTip before the lock: delay = 3600000 with the
     * default 300000 alerts at 3300000. A tip at or above delay gives no alert.
     */
    public void scheduleTireLock(long delay) {
        ExistingWorkPolicy policy = ExistingWorkPolicy.REPLACE;
        // With a non-positive delay and a positive tip, the alert delay is negative too, so
        // nothing is enqueued.
        if (delay > 0) {
            WorkManagerImpl.getInstance(AppContext.context).enqueueUniqueWork("tire_lock", policy, new OneTimeWorkRequest.Builder(TireLockWork.class).setInitialDelay(delay, TimeUnit.MILLISECONDS).build());
        }
        if (DingSettings.getInstance().isWarnAutoDing()) {
            long tiredLockTip = DingSettings.getInstance().getTiredLockTip();
            // A tip of 0 turns the early alert off.
            if (tiredLockTip != 0) {
                delay -= tiredLockTip;
                if (delay > 0) {
                    WorkManagerImpl.getInstance(AppContext.context).enqueueUniqueWork("tire_start_alert", policy, new OneTimeWorkRequest.Builder(TireStartAlertWork.class).setInitialDelay(delay, TimeUnit.MILLISECONDS).build());
                }
            }
        }
    }

    /**
     * The remaining run time is computed here. Before startTime it is getCrossDayTime minus the
     * reference; otherwise it is duration minus the time elapsed since startTime. Example:
     * duration 3600000 with 600000 elapsed leaves 3000000. A negative result starts nothing.
     */
    public void startAlarmDing(AlarmDing alarmDing) {
        long remaining;
        try {
            long dayStartMillis = getInstance().getDayStartMillis();
            if (dayStartMillis < alarmDing.startTime) {
                remaining = alarmDing.getCrossDayTime() - dayStartMillis;
            } else {
                remaining = alarmDing.duration - (dayStartMillis - alarmDing.startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the calculation fails, 0 is used, and 0 still starts a ding because the check is
            // >= 0.
            remaining = 0;
        }
        if (remaining >= 0) {
            // When accessibility is enabled, the user is sent to the home screen before the
            // overlay starts.
            if (PermissionUtil.isAccessibilityEnabled()) {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            }
            MobclickAgent.onEvent(AppContext.context, "ding_alarm_start");
            long alarmId = alarmDing.id;
            Ding ding = new Ding(remaining);
            ding.dingId = alarmId;
            ding.originDuration = alarmDing.duration;
            ding.alarmId = alarmId;
            // Type 0 maps to ding type 2; every other type passes through unchanged.
            ding.dingType = alarmDing.type == 0 ? 2 : alarmDing.type;
            // For type 7, the tomato whose id equals the alarm id gets index 1, and that stored
            // object is serialized into extra.
            if (alarmDing.type == 7) {
                for (Tomato tomato : TomatoStore.getInstance().getTomatoList()) {
                    if (tomato.id == ding.dingId) {
                        tomato.index = 1;
                        ding.extra = new Gson().toJson(tomato);
                        break;
                    }
                }
            }
            ding.title = alarmDing.name;
            // With no per-alarm white list, the global one is used. Otherwise the alarm's apps are
            // added to getAllowedApps, without the global white list.
            if (alarmDing.whiteLists == null || alarmDing.whiteLists.isEmpty()) {
                ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
            } else {
                List<String> allowedApps = DingSettings.getInstance().getAllowedApps();
                allowedApps.addAll(alarmDing.whiteLists);
                ding.whiteAppList = allowedApps;
            }
            ding.isStartSound = DingSettings.getInstance().isDingStartSound();
            ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();
            DingOverlay.getInstance().startDing(ding);
        }
    }
}
