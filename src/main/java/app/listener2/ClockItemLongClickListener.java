/*
 * Long-press handler for the clock list that asks for confirmation before deleting a timed
 * session; the removal itself is left to RemoveClockDialogListener, which receives the activity
 * and the row position.
 */
package app.listener2;

import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.ClockListBi;

import c.f.a.a.a.f_2;
import com.galtedex.meditationmode.R;

public class ClockItemLongClickListener implements f_2.d_2 {
    public final ClockListBi clockListBi;

    public ClockItemLongClickListener(ClockListBi clockListBi) {
        this.clockListBi = clockListBi;
    }

    @Override
    public boolean c(f_2 adapter, View view, int position) {
        ClockListBi activity = this.clockListBi;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.iconRes = R.drawable.icon_alert;
        // The position is captured now, so the confirm button later acts on the row that was
        // long-pressed.
        RemoveClockDialogListener listener = new RemoveClockDialogListener(activity, position);
        builder.positiveText = "确认";
        builder.positiveListener = listener;
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.message = "是否确认删除该定时禅定？";
        builder.messageClickListener = null;
        builder.title = "开启提醒";
        builder.create().show();
        // needsSave is set as soon as the dialog is shown, before the user confirms or cancels.
        this.clockListBi.needsSave = true;
        return true;
    }

}
