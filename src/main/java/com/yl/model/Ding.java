package com.yl.model;

import java.util.List;

/**
 * One focus session (the phone is locked until dingOutTime), kept as JSON with Gson while it
 * runs. duration is the time left when it started, originDuration the planned length, both in
 * milliseconds. dingType tells where it came from (2 scheduled, 4 anti-uninstall, 5 use limit,
 * 6 habit, 7 pomodoro ...); dingId and alarmId tie it to that source, extra carries the source's
 * JSON where needed (the pomodoro plan). whiteAppList holds the packages allowed meanwhile; theme
 * the lock-screen skin (null: the default). ignoreRecord: not kept in the records;
 * isAlreadyRecord: already kept; isExited: the user left it early.
 */
public class Ding {
    public long dingId;
    public long alarmId;
    public int dingType;
    public String title;
    public String content;
    public long duration;
    public long originDuration;
    public long dingOutTime;
    public List<String> whiteAppList;
    public DingUiConfigModel theme;
    public String extra;
    public boolean isStartSound;
    public boolean isFinishSound;
    public boolean ignoreRecord;
    public boolean isAlreadyRecord;
    public boolean isExited;

    public Ding() {
    }

    /**
     * A session of the given length that starts now.
     */
    public Ding(long duration) {
        this.duration = duration;
        this.originDuration = duration;
        this.dingOutTime = System.currentTimeMillis() + duration;
    }

    /**
     * The time left until the session ends, in milliseconds (0 or less: it is over).
     */
    public long getDingOffsetOutTime() {
        return dingOutTime - System.currentTimeMillis();
    }
}
