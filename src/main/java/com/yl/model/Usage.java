package com.yl.model;

/**
 * The use of one app summed from usage events: startTime and endTime of the last foreground span,
 * eventType the last event counted, useTime the total in milliseconds. index is the position of
 * the app in the caller's list.
 */
public class Usage {
    public int index;
    public String packageName;
    public long startTime;
    public long endTime;
    public int eventType;
    public long useTime;

    public Usage() {
    }

    public Usage(int index) {
        this.index = index;
    }
}
