/*
 * Starts a wx payment: it shows the loading dialog, sets needStopService and logs click_wx_pay.
 * When a VIP item is selected, it runs a CreateOrderTask on the shared executor.
 */
package app.listener2;

import android.view.View;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;

/**
 * 点击微信支付
 */
public final class WxPayClick implements View.OnClickListener {
    
    public final GroupVipBi activity;

    public WxPayClick(GroupVipBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(View v) {
        GroupVipBi act = activity;
        act.showLoadingDialog(false);
        act.needStopService = true;
        MobclickAgent.onEvent(AppContext.context, "click_wx_pay");
        // With selectedVipId at 0, no order task is queued, though the loading dialog has already
        // been shown and needStopService set.
        if (act.selectedVipId != 0) {
            DeviceUtils.executor.execute(new CreateOrderTask(activity));
        }
    }
}
