package app.listener2;

import android.view.View;

import app.adapter.RecyclerAdapter;
import alarm.AlarmController;
import com.yl.alarm.model.Clock;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ClockListBi;

/**
 * Toggles a clock's on/off state from its switch image. Clicks on other child views are ignored.
 */
public class ClockSwitchListener  implements RecyclerAdapter.OnItemChildClickListener {
    public final ClockListBi clockListActivity;

    public ClockSwitchListener(ClockListBi clockListActivity) {
        this.clockListActivity = clockListActivity;
    }

    @Override
    public void onItemChildClick(RecyclerAdapter adapter, View view, int position) {
        Clock clock = clockListActivity.adapter.getItem(position);
        if (view.getId() == R.id.switch_img) {
            // The switch view's selected state is flipped first, then copied to the clock, so the
            // two always agree.
            view.setSelected(!view.isSelected());
            clock.isOpen = view.isSelected();
            // The whole list is saved first, then the next alarm is scheduled, so the toggle is in
            // place before rescheduling.
            AlarmController.getInstance().saveClocks(clockListActivity.adapter.data);
            AlarmController.getInstance().scheduleNext();
            adapter.notifyItemChanged(position);
            clockListActivity.needsSave = true;
        }
    }
}
