/*
 * Click handler for a monitor tip that dismisses the loading dialog and, for a non-null monitor,
 * opens a dialog; each click logs monitor_click_tip, even with a null monitor.
 */
package app.guard;

import android.view.View;

import app.overlay.MessageDialog;
import app.prefs.AppContext;
import app.misaza.MonitorQuitClickListener;
import app.misaza.MisaZaController;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;

public final class MonitorTipClickListener implements View.OnClickListener {
    public final AppMonitor monitor;

    public MonitorTipClickListener(AppMonitor appMonitor) {
        this.monitor = appMonitor;
    }

    @Override
    public final void onClick(View view) {
        // getDingConfig() must be an MisaZaController, or the cast throws.
        AppMonitor appMonitor = this.monitor;
        ((MisaZaController) DingOverlay.getDingConfig()).dismissLoadingDialog();
        ((MisaZaController) DingOverlay.getDingConfig()).getClass();
        if (appMonitor != null) {
            MobclickAgent.onEvent(AppContext.context, "monitor_quit_show");
            // With a null className the dialog asks whether to use the app for ten minutes in an
            // emergency and hands confirmation to MonitorQuitClickListener; cancel does nothing.
            if (appMonitor.className == null) {
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.setMessage("是否需要应急使用APP<font color='#F45075'>10分钟</font>？确定后将消耗应急退出次数（应急退出在【首页】->【我的】->【应急退出】中设置）。");
                messageDialog.titleView.setText("温馨提醒");
                messageDialog.setPositiveButton("确定", new MonitorQuitClickListener(appMonitor));
                messageDialog.setNegativeButton("取消", null);
                messageDialog.show();
            } else {
                // With a className set, the dialog only says the page is restricted and offers one
                // dismiss button; this dialog is built with AppContext.context, unlike the other.
                MessageDialog messageDialog = new MessageDialog(AppContext.context);
                messageDialog.setMessage("该页面已被限制，可在[应用监督]中查看设置。");
                messageDialog.titleView.setText("温馨提醒");
                messageDialog.setPositiveButton("知道了", null);
                messageDialog.show();
            }
        }
        MobclickAgent.onEvent(AppContext.context, "monitor_click_tip");
    }
}
