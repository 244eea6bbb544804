package com.yl.model;

import java.util.Calendar;
import java.util.List;

/**
 * A scheduled focus session, kept in a JSON list with Gson. time is "HH:mm"; startTime and
 * endTime are that time and the end as milliseconds on the day the "HH:mm" text parses to
 * (1 Jan 1970), so an end past that day's midnight means the session runs into the next day.
 * repeat holds Calendar.DAY_OF_WEEK values (1 Sunday .. 7). type 0 is a scheduled session, 7 a
 * pomodoro plan of the same id. Edits are only allowed between canEditTimeStart and
 * canEditTimeEnd when these are set; limitClose forbids switching it off.
 */
public class AlarmDing {
    public long id;
    public String name;
    public String time;
    public long startTime;
    public long endTime;
    public long duration;
    public long realStartTime;
    public List<Integer> repeat;
    public List<String> whiteLists;
    public boolean isOpen;
    public int type;
    public boolean limitClose;
    public long canEditTimeStart;
    public long canEditTimeEnd;

    /**
     * True when endTime lies after the midnight that follows startTime.
     */
    public boolean isCrossDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return endTime > calendar.getTimeInMillis();
    }

    /**
     * The end of a session that ran into the next day, moved back one day onto the day of
     * startTime: the time the part carried over ends.
     */
    public long getCrossDayTime() {
        return endTime - 24 * 60 * 60 * 1000L;
    }

    /**
     * One alarm is one id: an edited copy read back from JSON replaces its stored entry.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmDing && ((AlarmDing) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
