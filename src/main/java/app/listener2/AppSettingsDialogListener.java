/*
 * Stateless dialog-button handler that opens the system app-details settings page for the app's
 * package. The page is started for a result under PermissionGuide.appDetailsRequestCode.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.PermissionGuide;
import app.prefs.AppContext;

/**
 * 应用设置监听器
 */
public final class AppSettingsDialogListener implements DialogInterface.OnClickListener {

    /**
     * One shared instance serves every dialog, since the listener has no fields.
     */
    public static final AppSettingsDialogListener INSTANCE = new AppSettingsDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent appDetailSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetailSettings.setData(Uri.fromParts("package", "com.galtedex.meditationmode", null));
            AppContext.context.startForResult(appDetailSettings, PermissionGuide.appDetailsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
