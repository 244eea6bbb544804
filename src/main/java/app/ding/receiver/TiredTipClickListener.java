/*
 * Click handler for the fatigue warning shown by TiredReceiver. It dismisses the dialog through
 * the object from DingOverlay.getDingConfig, opens this app by its own package name, and logs
 * "trieTipClick".
 */
package app.ding.receiver;

import android.view.View;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.misaza.MisaZaController;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public final class TiredTipClickListener implements View.OnClickListener {

    public static final TiredTipClickListener instance = new TiredTipClickListener();

    @Override
    public final void onClick(View v) {
        //跳转app
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
        DeviceUtils.startAppByPackage(AppContext.context.getPackageName());
        MobclickAgent.onEvent(AppContext.context, "trieTipClick");
    }
}
