/*
 * Launches the VIP screen on the current activity with source "habit_edit", then logs one of two
 * analytics events.
 */
package app.monitor;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

/**
 * VIP 提示对话框点击进入 VIP 界面。
 */
public final class VipDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * true logs "user_pay_edit_time"; false logs "user_pay_alarm".
     */
    public final boolean isEditTime;

    public VipDialogClickListener(boolean isEditTime) {
        this.isEditTime = isEditTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "habit_edit");
        if(isEditTime){
            MobclickAgent.onEvent(AppContext.context, "user_pay_edit_time");
        } else {
            MobclickAgent.onEvent(AppContext.context, "user_pay_alarm");
        }
    }
}
