package com.yl.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone openings of one day: the total count, the first use (epoch milliseconds), and the
 * count per hour of the day (0..23; an hour with no entry had no use). maxUseCount is the largest
 * hourly count.
 */
public class OneDayUse {
    public int totalUseTime;
    public int maxUseCount;
    public long firstUseTime;
    public Map<Integer, HourUse> hourData = new HashMap<>();

    public static class HourUse {
        public int use;
    }
}
