/*
 * Handles clicks inside the clock list. A click on a row's switch image toggles that clock on or
 * off, saves the clocks through AlarmController, reschedules the next alarm and redraws the row.
 */
package app.listener2;

import android.view.View;

import c.f.a.a.a.f_2;
import alarm.AlarmController;
import com.yl.model.Clock;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ClockListBi;

public class ClockSwitchListener  implements f_2.b_2 {
    public final ClockListBi clockListActivity;

    public ClockSwitchListener(ClockListBi clockListActivity) {
        this.clockListActivity = clockListActivity;
    }

    @Override
    public void a(f_2 adapter, View view, int position) {
        Clock clock = (Clock) clockListActivity.adapter.l(position);
        // Clicks on any other child view of the row are ignored.
        if (view.getId() == R.id.switch_img) {
            view.setSelected(!view.isSelected());
            clock.isOpen = view.isSelected();
            AlarmController.getInstance().saveClocks(clockListActivity.adapter.u);
            AlarmController.getInstance().scheduleNext();
            adapter.notifyItemChanged(position);
            clockListActivity.needsSave = true;
        }
    }
}
