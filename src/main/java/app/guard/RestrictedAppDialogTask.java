/*
 * Shows a tip that the named app has been restricted, with the app's icon when it can be found and
 * a MonitorTipClickListener bound to its AppMonitor. The package comes from a package/activity
 * string. A failed icon lookup is printed and the tip still appears without an icon. Any other
 * failure is printed and reported via MobclickAgent.
 */
package app.guard;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.overlay.EventLogger;
import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;

final class RestrictedAppDialogTask implements Runnable {
    private final AppUsageMonitor service;
    private final String packageActivity;
    private final String appName;
    private final AppMonitor appMonitor;
    RestrictedAppDialogTask(AppUsageMonitor service, String packageActivity, String appName, AppMonitor appMonitor) {
        this.service = service;
        this.packageActivity = packageActivity;
        this.appName = appName;
        this.appMonitor = appMonitor;
    }

    @Override
    public final void run() {
        String packageActivity = this.packageActivity;
        String appName = this.appName;
        AppMonitor monitor = this.appMonitor;

        try {
            DingConfig config = DingOverlay.getDingConfig();
            PackageManager pm = AppContext.context.getPackageManager();
            Drawable icon = null;
            try {
                // Example: "com.example/.MainActivity" gives "com.example". A string without a
                // slash is used whole.
                ApplicationInfo ai = pm.getApplicationInfo(packageActivity.split("/")[0], PackageManager.GET_META_DATA);
                icon = pm.getApplicationIcon(ai);
            } catch (Exception ex){
                ex.printStackTrace();
            }

            EventLogger.show(icon, appName, "已被限制使用", new MonitorTipClickListener(monitor));
        } catch (Exception ex) {
            ex.printStackTrace();
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }
}
