package app.listener2;

import android.view.View;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

/** 监控页权限提示的点击监听器 */
public final class MonitorPermissionClickListener implements View.OnClickListener {

    /**
     * Stateless, so one shared instance serves every view.
     */
    public static final MonitorPermissionClickListener INSTANCE = new MonitorPermissionClickListener();

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(AppContext.instance, "monitor_click_permission_show");
        PermissionGuide guide = PermissionHelper.getInstance().guide;
        // The guide is a shared object held by PermissionHelper, so it is reset before being shown
        // again.
        guide.reset();
        guide.showGuide(2131165490, false);
    }
}
