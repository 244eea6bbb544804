/*
 * Compares two AlarmDing objects by the difference of their startTime values, so the earlier start
 * sorts first; any other argument type makes the casts throw ClassCastException.
 */
package app.listener2;

import com.yl.model.AlarmDing;

import java.util.Comparator;

public final class AlarmTimeComparator implements Comparator {

    public static final AlarmTimeComparator INSTANCE = new AlarmTimeComparator();

    @Override
    public final int compare(Object first, Object second) {
        AlarmDing alarmDing = (AlarmDing) first;
        AlarmDing other = (AlarmDing) second;
        return (int) (alarmDing.startTime - other.startTime);
    }
}
