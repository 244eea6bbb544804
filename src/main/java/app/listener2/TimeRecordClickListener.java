/*
 * Click handler that only calls TimeRecordBi.toggleWeekMode, so each click switches the week mode;
 * the clicked view is ignored.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TimeRecordBi;

public final class TimeRecordClickListener implements View.OnClickListener {
    public final TimeRecordBi activity;

    public TimeRecordClickListener(TimeRecordBi timeRecordBi) {
        this.activity = timeRecordBi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.toggleWeekMode();
    }
}
