/*
 * Raw Comparator that sorts PercentBarView.Segment objects by duration, largest first. Durations
 * of 300 and 120 give 180, which puts 300 ahead.
 */
package app.listener2;

import app.monitor.PercentBarView;

import java.util.Comparator;

/**
 * 按时长降序排序
 */
public final class TimeRecordComparator implements Comparator {
    /**
     * Holds no state, so one shared instance serves every sort.
     */
    public static final TimeRecordComparator INSTANCE = new TimeRecordComparator();
    @Override
    public int compare(Object o1, Object o2) {
        PercentBarView.Segment s1 = (PercentBarView.Segment) o1;
        PercentBarView.Segment s2 = (PercentBarView.Segment) o2;
        return (int) (s2.duration - s1.duration);
    }
}
