/*
 * Checks whether text appears in the accessibility nodes of the owner's currentPackage. When at
 * least one node matches, it posts a PageWatchTask for the same monitor to
 * DeviceUtils.mainHandler.
 */
package app.guard;

import android.view.accessibility.AccessibilityNodeInfo;

import app.prefs.AccessibilityHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;

import java.util.List;

public final class RecordSearchTask implements Runnable {
    public final AppUsageMonitor owner;
    public final String text;
    public final AppMonitor monitor;
    public final String label;

    @Override
    public final void run() {
        List<AccessibilityNodeInfo> findNodesByText;
        AppUsageMonitor appUsageMonitor = this.owner;
        String text = this.text;
        AppMonitor appMonitor = this.monitor;
        try {
            findNodesByText = AccessibilityHelper.getInstance().findNodesByText(appUsageMonitor.currentPackage, text, false);
            // A null or empty result means no match, so nothing is posted; errors from the node
            // search are logged and reported to analytics instead of propagating.
            if (findNodesByText != null && !findNodesByText.isEmpty()) {
                DeviceUtils.mainHandler.post(new PageWatchTask(appUsageMonitor, appMonitor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public RecordSearchTask(AppUsageMonitor appUsageMonitor, String text, AppMonitor appMonitor, String label) {
        this.owner = appUsageMonitor;
        this.text = text;
        this.monitor = appMonitor;
        this.label = label;
    }
}
