package com.yl.model;

import java.util.List;

/**
 * Field holder only; nothing here checks startTime against endTime.
 */
public class Clock {
    public String name;
    public String time;
    public long startTime;
    public long endTime;
    public long realStartTime;
    public long id;
    public int type;
    public List<Integer> repeat;
    public boolean shake;
    public boolean isOpen;

    /** One clock is one id: an edited copy read back from JSON replaces its stored entry. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Clock && ((Clock) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
