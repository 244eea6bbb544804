/*
 * Handles the quit button for a monitored app. With no urgent quits left, it offers the quit
 * settings; otherwise it spends one quit, gives the app a ten-minute window and launches it.
 */
package app.misaza;

import android.view.View;

import app.meditation.prompt.QuitCountManager;
import app.overlay.MessageDialog;
import app.prefs.AppContext;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;

public final class MonitorQuitClickListener implements View.OnClickListener {
  public final AppMonitor monitor;

  public MonitorQuitClickListener(AppMonitor monitor) {
    this.monitor = monitor;
  }

  @Override public final void onClick(View view) {
    AppMonitor monitor = this.monitor;

    // The test is <= 0, so a zero or a negative remaining count both lead to the settings dialog,
    // and the message is formatted with that remaining count.
    if (UserSession.getInstance().getRemainingUrgentCount() <= 0) {
      MobclickAgent.onEvent(AppContext.context, "monitor_quit_noCount");
      String message = String.format("您的【应急退出】次数已用完（%d次）是否去设置？",
          Integer.valueOf(UserSession.getInstance().getRemainingUrgentCount()));
      MessageDialog messageDialog = new MessageDialog();
      messageDialog.setMessage(message);
      messageDialog.titleView.setText("退出提醒");
      messageDialog.setPositiveButton("设置", OpenQuitSettingClick.INSTANCE);
      messageDialog.setNegativeButton("取消", null);
      messageDialog.show();
    } else {
      MobclickAgent.onEvent(AppContext.context, "monitor_quit_ok");
      // 600000 ms is ten minutes from now. It is written onto the monitor before the app is
      // launched and before the quit is counted.
      monitor.beforeTimeCanUse = System.currentTimeMillis() + 600000L;
      DeviceUtils.startAppByPackage(monitor.packageName);
      QuitCountManager.getInstance().incrementQuitCount();
    }
  }
}
