/*
 * Shows a flip-style clock of hour, minute and second digit groups that a timer drives through
 * updateProgress. The digits' type picks the value shown: total minus current for timeUp, the
 * device's wall-clock for timeSystem, and current itself for any other type. Each group flips only
 * when its value differs from the one cached in the last* fields, so unchanged digits are not
 * redrawn every tick.
 */
package app.ding;

import android.content.Context;
import android.view.ViewGroup;

import app.guard.TimedBaseLayout;
import quick.actions.ClockDigits;

import java.util.Calendar;

public class DingTimeView extends TimedBaseLayout {
    public ClockDigits digits;
    /**
     * The values last shown by each digit group; -1 before the first update.
     */
    public long lastHour = -1;
    public long lastMinute = -1;
    public long lastSecond = -1;

    public DingTimeView(Context context) {
        super(context);

        digits = new ClockDigits();

        addView(digits, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void updateProgress(long current, long total) {
        long activeTime = current;
        if ("timeUp".equals(digits.type)) {
            activeTime = total - current;
        } else if (!"timeDown".equals(digits.type) && "timeSystem".equals(digits.type)) {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);

            // Each digit group is redrawn only when its value changes; the last shown values are
            // cached here.
            if (lastHour != hour) {
                digits.flipText(digits.hourView, String.format("%02d", hour));
            }
            if (lastMinute != minutes) {
                digits.flipText(digits.minuteView, String.format("%02d", minutes));
            }
            if (lastSecond != seconds) {
                digits.flipText(digits.secondView, String.format("%02d", seconds));
            }

            lastHour = hour;
            lastMinute = minutes;
            lastSecond = seconds;

            return;
        }

        // Converts milliseconds to whole seconds and splits them into fields; e.g. 3725000 ms
        // gives 3725 s, h=1, m=2, s=5, shown as 01, 02, 05.
        long activeSeconds = activeTime / 1000;

        long h = (activeSeconds / 3600);
        long m;
        long s;

        if (h > 0) {
            m = (activeSeconds % 3600) / 60;
            s = ((activeSeconds % 3600) % 60) % 60;
        } else {
            // With no whole hours the seconds are below 3600, so dividing by 60 keeps the minutes
            // below 60.
            m = (activeSeconds / 60);
            s = (activeSeconds % 3600 % 60) % 60;
        }

        if (lastHour != h) {
            digits.flipText(digits.hourView, String.format("%02d", h));
        }

        if (lastMinute != m) {
            digits.flipText(digits.minuteView, String.format("%02d", m));
        }

        if (lastSecond != s) {
            digits.flipText(digits.secondView, String.format("%02d", s));
        }

        // Stored after the checks so the next tick compares against what is now on screen.
        lastHour = h;
        lastMinute = m;
        lastSecond = s;
    }

    @Override
    public void onFinished() {

    }
}
