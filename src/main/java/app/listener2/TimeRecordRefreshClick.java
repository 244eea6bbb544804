/*
 * Click listener that only calls toggleWeekMode on the time record activity, whichever view was
 * clicked.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TimeRecordBi;

public final class TimeRecordRefreshClick implements View.OnClickListener {
    public final TimeRecordBi activity;

    public TimeRecordRefreshClick(TimeRecordBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(View v) {
        activity.toggleWeekMode();
    }
}
