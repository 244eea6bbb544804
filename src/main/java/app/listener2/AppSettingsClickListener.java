/*
 * Dialog-button handler that opens the system app-details settings page for the app's own package.
 * It starts that page for a result under PermissionGuide.appDetailsRequestCode, so the returning
 * result can be matched by that code.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.PermissionGuide;
import app.prefs.AppContext;
import com.galtedex.meditationmode.act.PersonalInfoBi;

/**
 * 应用设置按钮点击监听
 */
public class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public AppSettingsClickListener(PersonalInfoBi personalInfoBi) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            // 跳转到应用详情页
            Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetailIntent.setData(Uri.fromParts("package", "com.galtedex.meditationmode", null));
            AppContext.context.startForResult(appDetailIntent, PermissionGuide.appDetailsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
