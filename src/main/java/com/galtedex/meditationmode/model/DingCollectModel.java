package com.galtedex.meditationmode.model;

/**
 * The user's focus totals kept by the server: number of sessions, number of days and the total
 * duration in milliseconds.
 */
public class DingCollectModel {
    public int dingCount;
    public int dingDay;
    public long dingDuration;

    public int getDingCount() {
        return dingCount;
    }

    public int getDingDay() {
        return dingDay;
    }

    public long getDingDuration() {
        return dingDuration;
    }
}
