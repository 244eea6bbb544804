/*
 * Click handler that adds a clock by delegating to the clock list activity's addClock.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.ClockListBi;

public final class ClockListAddClickListener implements View.OnClickListener {

    public final ClockListBi activity;

    public ClockListAddClickListener(ClockListBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.addClock();
    }
}
