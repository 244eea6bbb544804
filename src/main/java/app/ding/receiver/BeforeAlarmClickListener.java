/*
 * Click handler for the pre-start focus prompt that AlarmReceiver shows. It dismisses the dialog
 * through the object returned by DingOverlay.getDingConfig, launches this app by its own package
 * name, and logs "beforeAlarmTipClick".
 */
package app.ding.receiver;

import android.view.View;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.misaza.MisaZaController;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public final class BeforeAlarmClickListener implements View.OnClickListener {

    public static final BeforeAlarmClickListener instance = new BeforeAlarmClickListener();

    @Override
    public final void onClick(View v) {
        //跳转app
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
        DeviceUtils.startAppByPackage(AppContext.context.getPackageName());
        MobclickAgent.onEvent(AppContext.context, "beforeAlarmTipClick");
    }
}
