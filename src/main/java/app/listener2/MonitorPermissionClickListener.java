/*
 * Shared click handler on the monitor screen that logs an analytics event, then uses the current
 * permission strategy to open the usage access settings and show the toggle tip image.
 */
package app.listener2;

import android.view.View;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

/** 监控页权限提示的点击监听器 */
public final class MonitorPermissionClickListener implements View.OnClickListener {

    public static final MonitorPermissionClickListener INSTANCE = new MonitorPermissionClickListener();

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(AppContext.context, "monitor_click_permission_show");
        // The strategy is read on every click, so a change to PermissionHelper's strategy takes
        // effect on the next click.
        PermissionGuide guide = PermissionHelper.getInstance().strategy;
        // Opens the usage access settings, then shows the tip image over them.
        guide.openUsageAccessSettings();
        guide.showImageToast(R.drawable.permission_toggle, false);
    }
}
