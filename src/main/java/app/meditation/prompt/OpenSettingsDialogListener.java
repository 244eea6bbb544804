package app.meditation.prompt;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.PermissionGuide;
import app.prefs.AppContext;

/**
 * "去设置" after storage was refused for good: opens this app's details page, whose result comes
 * back to the storage branch of onPermissionResult.
 */
public final class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public OpenSettingsDialogListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + AppContext.context.getPackageName()));
            AppContext.context.startForResult(intent, PermissionGuide.appDetailsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
