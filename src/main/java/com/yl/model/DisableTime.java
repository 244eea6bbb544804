package com.yl.model;

/**
 * A time range of the day in which an app is blocked: the "HH:mm" texts and the same times parsed
 * as milliseconds. An end before the start means the range runs past midnight.
 */
public class DisableTime {
    public String startStr;
    public String endStr;
    public long startTime;
    public long endTime;
}
