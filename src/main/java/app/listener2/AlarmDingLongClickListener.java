/*
 * Handles a long press on an alarm list entry by asking for delete confirmation through a custom
 * dialog whose confirm button runs AlarmDingDeleteListener for that position.
 */
package app.listener2;

import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.R;

/**************************
 * @说明 设置定闹条目长按事件
 *************************/
public class AlarmDingLongClickListener implements c.f.a.a.a.f_2.d_2 {

    public final AlarmDingListBi activity;

    public AlarmDingLongClickListener(AlarmDingListBi activity) {
        this.activity = activity;
    }

    @Override
    public boolean c(c.f.a.a.a.f_2 adapter, View view, final int position) {
        // Non-editable entries get no dialog, yet the press is still consumed.
        if (this.activity.adapter.canEdit(this.activity.dingList.get(position))) {
            deleteItem(position);
            // Set when the dialog is shown, before the user confirms or cancels.
            this.activity.alarmChanged = true;
        }
        // Returning true marks the long press as handled in every case.
        return true;
    }

    /**
     * Builds and shows the confirm dialog; the negative and close actions have no listener, so
     * they only close it. Any failure while building is printed and otherwise ignored.
     */
    private void deleteItem(final int position) {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(this.activity);
            builder.iconRes = R.drawable.icon_alert;
            builder.positiveText = "确认";
            builder.positiveListener = new AlarmDingDeleteListener(activity, position);
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.message = "是否确认删除该定时禅定？";
            builder.closeListener = null;
            builder.title = "开启提醒";
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
