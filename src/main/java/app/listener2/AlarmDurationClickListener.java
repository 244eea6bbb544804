/*
 * Sets the alarm duration from the minute count stored in the tapped view's tag and shows it in
 * minutes.
 */
package app.listener2;

import android.text.TextUtils;
import android.view.View;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

public final class AlarmDurationClickListener implements View.OnClickListener {

    public final AlarmDingSetBi activity;

    public AlarmDurationClickListener(AlarmDingSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String tag = v.getTag().toString();
        long minutes;
        if (TextUtils.isEmpty(tag)) {
            // An empty tag falls back to 600000 ms expressed in minutes, which is 10.
            minutes = 600000L / 60000L;
        } else {
            // A non-numeric tag makes parseLong throw NumberFormatException, which is not caught
            // here.
            minutes = Long.parseLong(tag);
        }
        // Minutes become milliseconds: a tag of "25" gives 1,500,000 ms and the text "25分钟".
        activity.ding.duration = 60000L * minutes;
        activity.durationText.setText(String.format("%02d分钟", Long.valueOf(minutes)));
    }
}
