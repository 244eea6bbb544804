/*
 * Opens the alarm editor for a tapped entry in the alarm list, passing the entry as JSON.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.act.AlarmDingSetBi;

/**************************
 * @说明 设置定闹条目单击事件
 *************************/
public class AlarmDingItemClickListener implements c.f.a.a.a.f_2.c_2 {

    public final AlarmDingListBi activity;

    public AlarmDingItemClickListener(AlarmDingListBi activity) {
        this.activity = activity;
    }

    @Override
    public void f(c.f.a.a.a.f_2 adapter, View view, int position) {
        // Entries the list adapter rejects through canEdit are ignored, so nothing opens for them.
        if (activity.adapter.canEdit(activity.dingList.get(position))) {
            Intent intent = new Intent(this.activity, AlarmDingSetBi.class);
            // The whole entry is serialized with Gson under the "data" extra; the editor receives
            // a copy, not the list object.
            intent.putExtra("data", new com.google.gson.Gson().toJson(activity.dingList.get(position)));
            activity.startActivity(intent);
            // Flags the list activity that its entries may have changed once the editor is opened.
            activity.alarmChanged = true;
        }
    }
}
