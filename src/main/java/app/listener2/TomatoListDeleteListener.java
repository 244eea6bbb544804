/*
 * Item callback for the tomato list adapter that asks for confirmation before deleting an entry.
 * It builds a custom alert dialog whose confirm button runs TomatoDeleteClickListener for the
 * touched position.
 */
package app.listener2;

import android.view.View;

import c.f.a.a.a.f_2;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.TomatoListBi;
import com.galtedex.meditationmode.R;

public class TomatoListDeleteListener implements f_2.d_2 {

    public final TomatoListBi tomatoList;

    public TomatoListDeleteListener(TomatoListBi tomatoList) {
        this.tomatoList = tomatoList;
    }

    @Override
    public boolean c(f_2 adapter, View view, final int position) {

        // Null check: getClass() throws NullPointerException if the activity is null, before any
        // dialog is built.
        tomatoList.getClass();
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(tomatoList);
            builder.iconRes = R.drawable.icon_alert;
            TomatoDeleteClickListener confirmListener = new TomatoDeleteClickListener(tomatoList, position);
            builder.positiveText = "确认";
            builder.positiveListener = confirmListener;
            builder.negativeText = "取消";
            // A null negative listener gives cancel no action beyond what CustomDialog does
            // itself.
            builder.negativeListener = null;
            builder.message = "是否确认删除该定时禅定？";
            builder.messageClickListener = null;
            builder.title = "开启提醒";
            builder.create().show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and swallowed.
            e.printStackTrace();

        }
        // Returns true even when the dialog failed to show.
        return true;
    }
}
