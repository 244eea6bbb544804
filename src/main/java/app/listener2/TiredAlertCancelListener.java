/*
 * Shared, stateless dialog handler whose only effect is recording an analytics event for whatever
 * button it is attached to.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;

public final class TiredAlertCancelListener implements DialogInterface.OnClickListener {
    public static final TiredAlertCancelListener INSTANCE = new TiredAlertCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MobclickAgent.onEvent(AppContext.context, "vip_again_cancel");
    }
}
