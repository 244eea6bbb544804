/*
 * Accessibility listener that holds a comma-separated list of component entries. Each entry is
 * package/class, optionally followed by a colon and |-separated texts, and $appName is replaced by
 * the app's name at construction. Events are dropped while AppUsageMonitor is suspended. Otherwise
 * the event's package/class and source node go to a NodeMatchTask on DeviceUtils.executor.
 * containsText reports whether a window holds a given text.
 */
package app.guard;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.prefs.AccessibilityHelper;
import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public class UninstallGuard implements MonitorAccessibilityService.AccessibilityEventListener {
    public static UninstallGuard instance;

    public String uninstallComponents = "com.miui.home/miui.app.AlertDialog," +
            "com.android.packageinstaller/com.android.packageinstaller.UninstallerActivity:$appName," +
            "com.miui.securitycenter/com.miui.powercenter.legacypowerrank.PowerDetailActivity:$appName," +
            "com.miui.securitycenter/com.miui.appmanager.ApplicationsDetailsActivity," +
            "com.android.settings/com.android.settings.applications.InstalledAppDetailsTop," +
            "com.huawei.android.launcher/android.app.AlertDialog," +
            "com.bbk.launcher2/android.app.AlertDialog," +
            "com.android.packageinstaller/com.android.packageinstaller.UninstallerActivity," +
            "com.android.settings/com.android.settings.CleanSubSettings:$appName"+
            ",com.android.settings/com.vivo.settings.VivoSubSettings:$appName|时间"+
            ",com.android.settings/com.android.settings.Settings$DateTimeSettingsActivity:时区"+
            ",com.miui.home/com.miui.home.launcher.uninstall.DeleteDialog:$appName"+
            ",com.android.settings/com.android.settings.SubSettings:$appName|时区";

    public UninstallGuard(){
        try {
            //先把禁用卸载的本程序配置上去
            AppBlockMonitor.getInstance();
            String myComponent = AppBlockMonitor.ownPackage;
            if(myComponent!=null){
                // Example: if ownPackage is p, the added entry is p:卸载|$appName, and its
                // placeholder is filled in below.
                myComponent += ":卸载|$appName";
                uninstallComponents += ","+myComponent;
            }

            String cp = ParamsHolder.getInstance().getString("uninstall_pn","");
            // The stored uninstall_pn value is appended with no separator, so it needs its own
            // leading comma. The replace covers that value too.
            uninstallComponents = (uninstallComponents + cp).replace("$appName", AppContext.context.getString(R.string.app_name));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static UninstallGuard getInstance(){
        if(instance==null){
            instance = new UninstallGuard();
        }

        return instance;
    }

    public boolean containsText(AccessibilityNodeInfo rootNode, String text){
        try{
            if (rootNode == null) {
                AccessibilityHelper helper = AccessibilityHelper.getInstance();
                // With no node given, the current root window is fetched through the accessibility
                // service.
                rootNode = helper.getRootWindow(null, (MonitorAccessibilityService) PermissionUtil.accessibilityService);
            }

            AccessibilityHelper.getInstance();

            // False when no root is available or no node holds the text. An exception also gives
            // false, after it is reported.
            return rootNode != null && rootNode.findAccessibilityNodeInfosByText(text).size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }

        return false;
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        if(event.getPackageName() == null || event.getClassName() == null){
            return;
        }

        //遵守app使用限制
        long currentMills = System.currentTimeMillis();
        // Every event before suspendUntil is skipped.
        long suspendTime = AppUsageMonitor.getInstance().suspendUntil;
        if(currentMills < suspendTime){
            return;
        }

        // Same package/class form as the list entries, e.g.
        // com.android.settings/com.android.settings.SubSettings.
        final String component = event.getPackageName()+"/"+event.getClassName();
        final AccessibilityNodeInfo rootNode = event.getSource();
        // Matching is handed to the executor instead of being done inside the event callback.
        DeviceUtils.executor.execute(new NodeMatchTask(this, component, rootNode));
    }
}
