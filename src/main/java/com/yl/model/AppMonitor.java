package com.yl.model;

import java.util.List;

/**
 * The use limit of one app (or of one page of it, when className is set), kept in a JSON list
 * with Gson. Times and durations are in milliseconds: dayMonitorTime is the daily limit, useTime
 * today's use, stopTimeLong how long the limit may be paused. repeat holds Calendar.DAY_OF_WEEK
 * values; disableList the times of day the app is blocked. A page monitor is recognised by cells
 * (element ids) or text and checked every checkDuration. launchLock asks before each launch;
 * oneUseCanTime is the end of the use granted then, lastExitTime the time the app was left.
 * Two monitors are equal when their ids are.
 */
public class AppMonitor {
    public long id;
    public String name;
    public String packageName;
    public String className;
    public boolean isOpen;
    public long dayMonitorTime;
    public long useTime;
    public List<Integer> repeat;
    public int hours;
    public List<DisableTime> disableList;
    public long canEditTimeStart;
    public long canEditTimeEnd;
    public long stopTimeLong;
    public long beforeTimeCanUse;
    public boolean launchLock;
    public long lastExitTime;
    public long oneUseCanTime;
    public long checkDuration;
    public List<String> cells;
    public String text;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppMonitor)) return false;
        return id == ((AppMonitor) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
