package app.ding.receiver;

import android.view.View;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.misaza.MisaZaController;

import com.umeng.analytics.MobclickAgent;

/**
 * Unlike TiredTipClickListener, this only closes the dialog and does not open the app, yet logs
 * "trieTipClick" too.
 */
public final class TiredTipDismissListener implements View.OnClickListener {

    public static final TiredTipDismissListener instance = new TiredTipDismissListener();

    @Override
    public final void onClick(View v) {
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
        MobclickAgent.onEvent(AppContext.context, "trieTipClick");
    }
}
