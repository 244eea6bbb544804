/*
 * Cancel-button handler for the repeat VIP prompt. It logs vip_again_cancel and saves the value
 * given at construction under the vip_again config key.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/**
 * VIP 重试取消按钮
 */
public final class VipAgainCancelListener implements DialogInterface.OnClickListener {

    private final String vipAgainValue;

    public VipAgainCancelListener(String value) {
        this.vipAgainValue = value;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String vipAgainKey = this.vipAgainValue;

        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
        // Each click overwrites any earlier vip_again value.
        DeviceUtils.putConfigString("vip_again", vipAgainKey);
    }

}
