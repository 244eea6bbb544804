/*
 * Shared dialog button handler that only records the "vip_again_cancel" analytics event.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;

public final class VipAgainCancelListener3 implements DialogInterface.OnClickListener {

    public final static VipAgainCancelListener3 INSTANCE = new VipAgainCancelListener3();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No dismiss call here; the listener only logs the event.
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
