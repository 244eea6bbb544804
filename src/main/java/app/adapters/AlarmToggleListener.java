/*
 * Handles a click on an alarm switch. It reads the AlarmDing from the view's tag and acts only
 * when the adapter's canEdit allows it: it flips isOpen, mirrors it in the view's selection,
 * redraws the list, then saves adapter.u and refreshes alarms through AlarmScheduler. Any
 * exception, such as a tag that is not an AlarmDing, is only printed.
 */
package app.adapters;

import android.view.View;

import app.ding.alarm.AlarmScheduler;

import com.yl.model.AlarmDing;

public final class AlarmToggleListener implements View.OnClickListener {

    public final AlarmDingAdapter adapter;

    public AlarmToggleListener(AlarmDingAdapter alarmDingAdapter) {
        this.adapter = alarmDingAdapter;
    }

    @Override
    public final void onClick(View view) {
        AlarmDingAdapter adapter = this.adapter;
        adapter.getClass();
        try {
            AlarmDing alarmDing = (AlarmDing) view.getTag();
            if (adapter.canEdit(alarmDing)) {
                alarmDing.isOpen = !alarmDing.isOpen;
                view.setSelected(alarmDing.isOpen);
                adapter.notifyDataSetChanged();
                AlarmScheduler.getInstance().saveAlarmDings(adapter.u);
                AlarmScheduler.getInstance().refreshAlarms();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
