/*
 * Dialog button handler for the VIP expiry prompt. It calls GroupVipBi.launch with "vip_expire",
 * logs an analytics event, and stores the value given at construction under the "vip_again" config
 * key.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.GroupVipBi;

/** 会员过期续费的对话框监听器 */
public final class VipExpireListener implements DialogInterface.OnClickListener {

    public final APPMainBi activity;
    public final String vipAgainValue;

    public VipExpireListener(APPMainBi activity, String vipAgainValue) {
        this.activity = activity;
        this.vipAgainValue = vipAgainValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(activity, "vip_expire");
        MobclickAgent.onEvent(AppContext.context, "vip_again_ok");
        DeviceUtils.putConfigString("vip_again", vipAgainValue);
    }
}
