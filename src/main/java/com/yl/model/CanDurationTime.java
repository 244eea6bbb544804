/*
 * Plain holder for a duration and a list of integer repeat values, read and written through its
 * getters and setters.
 */
package com.yl.model;

import java.util.List;

public class CanDurationTime {
    public long duration;
    public List<Integer> repeat;

    public long getDuration() {
        return duration;
    }

    public List<Integer> getRepeat() {
        return repeat;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeat(List<Integer> repeat) {
        this.repeat = repeat;
    }
}
