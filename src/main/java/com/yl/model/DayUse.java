package com.yl.model;

/**
 * The phone use of one day for the week chart: the day label ("MM/dd"), the use as text and in
 * milliseconds.
 */
public class DayUse {
    public String day;
    public String useString;
    public long use;

    public DayUse(String day, String useString, long use) {
        this.day = day;
        this.useString = useString;
        this.use = use;
    }
}
