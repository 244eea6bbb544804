package app.listener2;

import com.yl.model.AlarmDing;

import java.util.Comparator;

public final class AlarmTimeComparator implements Comparator {

    public static final AlarmTimeComparator INSTANCE = new AlarmTimeComparator();

    @Override
    public final int compare(Object o, Object o2) {
        AlarmDing alarmDing = (AlarmDing) o;
        AlarmDing alarmDing2 = (AlarmDing) o2;
        return (int) (alarmDing.startTime - alarmDing2.startTime);
    }
}
