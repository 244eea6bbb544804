package app.meditation.prompt;

import android.content.DialogInterface;

import app.permission.MiuiPermission;
import app.permission.PermissionHelper;
import app.prefs.AppContext;

/**
 * Opens MIUI's permission page again for the background pop-up permission.
 */
public final class OpenSettingsFallbackListener implements DialogInterface.OnClickListener {
    public static final OpenSettingsFallbackListener instance = new OpenSettingsFallbackListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((MiuiPermission) PermissionHelper.getInstance().strategy).openPermissionFallback(AppContext.context.getCurrentActivity());
    }
}
