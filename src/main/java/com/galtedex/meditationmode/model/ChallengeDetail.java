package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * The joined user's record in one challenge: one entry per day with the focus time of that day.
 */
public class ChallengeDetail {
    public List<Day> dayList;

    public List<Day> getDayList() {
        return dayList;
    }

    public static class Day {
        public long dingDuration;

        public long getDingDuration() {
            return dingDuration;
        }
    }
}
