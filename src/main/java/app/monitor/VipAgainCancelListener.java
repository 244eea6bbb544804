/*
 * A stateless dialog button listener, shared through INSTANCE, whose only action is logging the
 * "vip_again_cancel" analytics event through MobclickAgent.
 */
package app.monitor;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;

public final class VipAgainCancelListener implements DialogInterface.OnClickListener {

    public static final VipAgainCancelListener INSTANCE = new VipAgainCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
