package app.text;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.galtedex.meditationmode.model.RoomModel;

import java.util.Calendar;

/**
 * Small calendar and text helpers shared by many screens.
 */
public class CalendarUtils {

    /**
     * Today's calendar with two fields set, e.g. (HOUR_OF_DAY, 0, SECOND, 0). The other fields
     * keep the current time.
     */
    public static Calendar newCalendar(int field1, int value1, int field2, int value2) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar;
    }

    /**
     * True when both times fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A StringBuilder that starts with text, for callers that append more.
     */
    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Appends the room's number (its id) and suffix to sb; used as the planet number in shares.
     */
    public static String appendContent(RoomModel.ContentBean room, StringBuilder sb, String suffix) {
        return sb.append(room.getId()).append(suffix).toString();
    }

    /**
     * Shows sb + count + suffix in view, e.g. "邀请" 3 "人" gives "邀请3人".
     */
    public static void setCountText(StringBuilder sb, int count, String suffix, TextView view) {
        view.setText(sb.append(count).append(suffix).toString());
    }

    /**
     * Points intent at the activity cls of package pkg and returns it.
     */
    public static Intent withComponent(String pkg, String cls, Intent intent) {
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }
}
