/*
 * Shared dialog handler whose only visible effect is logging the "vip_again_cancel" analytics
 * event when its button is clicked.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.AlarmDingListBi;

import app.prefs.AppContext;

public final class VipAgainCancelListener2 implements DialogInterface.OnClickListener {

    public static final VipAgainCancelListener2 INSTANCE = new VipAgainCancelListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int flags = AlarmDingListBi.DEFAULT_ITEM;
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
