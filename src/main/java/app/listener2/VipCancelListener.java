/*
 * Shared stateless dialog handler that only logs vip_again_cancel; unlike VipAgainCancelListener,
 * it writes no config value.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import app.prefs.AppContext;

/**
 * VIP取消按钮
 */
public final class VipCancelListener implements DialogInterface.OnClickListener {

    public static final VipCancelListener INSTANCE = new VipCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
