/*
 * Shared comparator that orders AlarmDing objects by ascending startTime; the raw Comparator takes
 * Object and casts both arguments to AlarmDing.
 */
package app.listener2;

import com.yl.model.AlarmDing;

import java.util.Comparator;

public final class AlarmDingStartTimeComparator implements Comparator {
    public static final AlarmDingStartTimeComparator instance = new AlarmDingStartTimeComparator();

    @Override
    public final int compare(Object first, Object second) {
        AlarmDing ding = (AlarmDing) first;
        AlarmDing other = (AlarmDing) second;
        // Negative when the first starts earlier, e.g. start times 1000 and 3000 give -2000.
        return (int) (ding.startTime - other.startTime);
    }
}
