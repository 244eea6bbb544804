/*
 * Raw comparator, used through one shared instance, that orders Clock objects by the difference of
 * their startTime values cast to int. Non-Clock arguments throw ClassCastException.
 */
package app.listener2;

import com.yl.model.Clock;

import java.util.Comparator;

/** 按闹钟开始时间排序的比较器 */
public final class ClockStartTimeComparator implements Comparator {

    public static final ClockStartTimeComparator INSTANCE = new ClockStartTimeComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        Clock c1 = (Clock) o1;
        Clock c2 = (Clock) o2;
        return (int) (c1.startTime - c2.startTime);
    }
}
