package app.ding;

import android.content.Context;
import android.view.ViewGroup;

import app.guard.TimedBaseLayout;
import quick.actions.ClockDigits;

import java.util.Calendar;

public class DingTimeView extends TimedBaseLayout {
    public ClockDigits digits;

    public DingTimeView(Context context) {
        super(context);

        digits = new ClockDigits();

        addView(digits, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void updateProgress(long current, long total) {
        long activeTime = current;
        if ("timeUp".equals(digits.mode)) {
            activeTime = total - current;
        } else if (!"timeDown".equals(digits.mode) && "timeSystem".equals(digits.mode)) {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);

            // Each digit group is redrawn only when its value changes; the last shown values are
            // cached on digits.
            if (digits.lastHour != hour) {
                digits.setDigit(digits.hourDigit, String.format("%02d", hour));
            }
            if (digits.lastMinute != minutes) {
                digits.setDigit(digits.minuteDigit, String.format("%02d", minutes));
            }
            if (digits.lastSecond != seconds) {
                digits.setDigit(digits.secondDigit, String.format("%02d", seconds));
            }

            digits.lastHour = hour;
            digits.lastMinute = minutes;
            digits.lastSecond = seconds;

            return;
        }

        long activeSeconds = activeTime / 1000;

        // For example, 3,725,000 ms is 3725 s, which gives 01:02:05. Below one hour h is 0 and m
        // holds the whole minutes.
        long h = (activeSeconds / 3600);
        long m;
        long s;

        if (h > 0) {
            m = (activeSeconds % 3600) / 60;
            s = ((activeSeconds % 3600) % 60) % 60;
        } else {
            m = (activeSeconds / 60);
            s = (activeSeconds % 3600 % 60) % 60;
        }

        if (digits.lastHour != h) {
            digits.setDigit(digits.hourDigit, String.format("%02d", h));
        }

        if (digits.lastMinute != m) {
            digits.setDigit(digits.minuteDigit, String.format("%02d", m));
        }

        if (digits.lastSecond != s) {
            digits.setDigit(digits.secondDigit, String.format("%02d", s));
        }

        digits.lastHour = h;
        digits.lastMinute = m;
        digits.lastSecond = s;
    }

    @Override
    public void onFinished() {

    }
}
