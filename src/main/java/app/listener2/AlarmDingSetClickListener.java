/*
 * Click handler for AlarmDingSetBi that flips the clicked view's selected state and marks the
 * activity as having unsaved changes.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AlarmDingSetBi;

public final class AlarmDingSetClickListener implements View.OnClickListener {
    public final AlarmDingSetBi activity;

    public AlarmDingSetClickListener(AlarmDingSetBi alarmDingSetBi) {
        this.activity = alarmDingSetBi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlarmDingSetBi alarmDingSetBi = this.activity;
        alarmDingSetBi.getClass();
        // Each click toggles, so two taps restore the first state, but hasChanges stays true.
        view.setSelected(!view.isSelected());
        alarmDingSetBi.hasChanges = true;
    }
}
