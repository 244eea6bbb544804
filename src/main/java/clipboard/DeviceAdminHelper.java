package clipboard;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.prefs.AppContext;

import com.galtedex.meditationmode.service.UninstallReceiver;

/**
 * Device admin of the anti-uninstall feature: while UninstallReceiver is an active admin the app
 * cannot be uninstalled.
 */
public class DeviceAdminHelper {
    public static DeviceAdminHelper instance;
    public DevicePolicyManager devicePolicyManager;
    public ComponentName adminComponent;

    public static DeviceAdminHelper getInstance() {
        if (instance == null) {
            instance = new DeviceAdminHelper();
        }
        return instance;
    }

    public DeviceAdminHelper() {
        devicePolicyManager = (DevicePolicyManager) AppContext.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(AppContext.context, UninstallReceiver.class);
    }

    /**
     * Opens the system page that asks the user to activate the admin.
     */
    public void activateDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后禅定期间无法卸载本应用");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
