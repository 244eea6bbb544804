/*
 * Hides the inspector panel. If the accessibility service is enabled, it runs FindNodesRunnable on
 * the background executor; otherwise nothing further happens and the panel stays hidden.
 */
package app.monitor;

import android.view.View;

import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

/**
 * 隐藏面板，有权限时在后台查找当前页面节点。
 */
public final class StartMonitorClickListener implements View.OnClickListener {

    public final PageInspectorView owner;

    public StartMonitorClickListener(PageInspectorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.hide();
        boolean canPost = PermissionUtil.isAccessibilityEnabled();
        if (canPost) {
            DeviceUtils.executor.execute(new FindNodesRunnable(owner));
        }
    }
}
