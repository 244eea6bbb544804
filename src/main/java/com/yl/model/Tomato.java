package com.yl.model;

import java.util.List;

/**
 * A pomodoro plan, kept in a JSON list with Gson: count rounds of dingDuration focus followed by
 * restDuration rest (milliseconds). index is the round running now. The white lists hold package
 * names, or the single entry "all" or "default". alarmTime is the time of day of its alarm (null:
 * no alarm); id is also the id of that alarm.
 */
public class Tomato {
    public long id;
    public String name;
    public long dingDuration;
    public long restDuration;
    public int count;
    public int index;
    public boolean dingSound;
    public boolean restSound;
    public List<String> dingWhiteList;
    public List<String> restWhiteList;
    public String alarmTime;
}
