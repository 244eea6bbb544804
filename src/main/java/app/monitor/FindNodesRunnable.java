/*
 * Runs off the main thread to collect the leaf accessibility nodes of the page named in the
 * inspector's title. It then posts them to the main handler, which draws one numbered overlay
 * marker per node.
 */
package app.monitor;

import android.view.accessibility.AccessibilityNodeInfo;

import app.guard.MonitorAccessibilityService;
import app.prefs.AccessibilityHelper;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 查找当前窗口节点并展示覆盖层。
 */
public final class FindNodesRunnable implements Runnable {

    public final PageInspectorView owner;

    public FindNodesRunnable(PageInspectorView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The title has the form package/class, so the text before the first slash is the package;
        // a title without a slash is used whole.
        String pkg = owner.titleView.getText().toString().split("/")[0];
        AccessibilityNodeInfo rootNode = AccessibilityHelper.getInstance().getRootWindow(pkg, (MonitorAccessibilityService) PermissionUtil.accessibilityService);
        ArrayList<AccessibilityNodeInfo> leafNodes = new ArrayList<AccessibilityNodeInfo>();
        owner.collectLeafNodes("", rootNode, leafNodes);
        // The markers are views, so they are built on the main thread rather than on this worker.
        DeviceUtils.mainHandler.post(new ShowNodeOverlayRunnable(leafNodes));
    }
}
