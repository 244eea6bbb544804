/*
 * Stateless dialog button handler that only logs a vip_again_cancel event with MobclickAgent.
 * Because it holds no state, the single INSTANCE serves all dialogs.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoVipCancelListener implements DialogInterface.OnClickListener {
    public static final TomatoVipCancelListener INSTANCE = new TomatoVipCancelListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = TomatoSetAct.DEFAULT_MODE;
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
