/*
 * Deletes a focus plan after its confirm dialog is accepted. The plan is read from the adapter at
 * the stored position. If it has an alarm time, the AlarmDing with the same id is removed from the
 * scheduler's list, and that list is saved and the alarms refreshed. The plan is then removed
 * through the adapter, the tomato list is saved, and a monitor update broadcast is sent.
 */
package app.listener2;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.TomatoStore;
import app.meditation.prompt.MeditationHelper;
import com.yl.model.AlarmDing;
import com.yl.model.Tomato;
import com.galtedex.meditationmode.act.TomatoListBi;

import java.util.List;

public class TomatoDeleteClickListener implements
// 删除专注点击对话框确认监听器
        DialogInterface.OnClickListener {

    /**
     * Adapter position fixed when the dialog was built. Both the lookup and the removal use it.
     */
    public final int position;

    public final TomatoListBi activity;

    public TomatoDeleteClickListener(TomatoListBi bi, int position) {
        activity = bi;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Tomato tomato = (Tomato) activity.tomatoAdapter.l(position);
        // A null result ends the handler, so no alarm or stored list is touched.
        if (tomato == null) return;
        // Plans with an empty or null alarmTime skip the alarm search entirely.
        if (!TextUtils.isEmpty(tomato.alarmTime)) {
            AlarmDing ding = null;
            List<AlarmDing> dings = AlarmScheduler.getInstance().getAlarmDings();
            for (AlarmDing d : dings) {
                // Ids are compared with ==, and the first match ends the loop, so only one alarm
                // is removed even if several share the id.
                if (d.id == tomato.id) {
                    ding = d;
                    break;
                }
            }
            if (ding != null) {
                dings.remove(ding);
                // 删除闹钟
                AlarmScheduler.getInstance().saveAlarmDings(dings);
                // 刷新闹钟
                AlarmScheduler.getInstance().refreshAlarms();
            }
        }
        // 删除专注计划
        activity.tomatoAdapter.u(position);
        // The store is saved after the adapter call, so it gets the list state after removal. The
        // broadcast goes out after the save.
        TomatoStore.getInstance().saveTomatoList(activity.tomatoAdapter.u);
        MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
    }
}
