/*
 * Click listener that flips a view's selected state and marks the clock settings screen as
 * changed.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.ClockSetBi;

public final class ClockSetCheckListener implements View.OnClickListener {

    public final ClockSetBi clockSet;

    public ClockSetCheckListener(ClockSetBi clockSet) {
        this.clockSet = clockSet;
    }

    @Override
    public final void onClick(View view) {
        clockSet.getClass();
        view.setSelected(!view.isSelected());
        // Set on every click, even when a second click returns the view to its first state.
        clockSet.changed = true;
    }

}
