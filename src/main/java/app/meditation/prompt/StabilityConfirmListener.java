package app.meditation.prompt;

import android.content.DialogInterface;

import app.permission.MiuiPermission;
import app.permission.PermissionHelper;
import app.prefs.AppContext;

/**
 * Positive button of the MIUI background pop-up guide: opens MIUI's permission page. On return,
 * onPermissionResult asks whether the permission was turned on.
 */
public final class StabilityConfirmListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController owner;

    public StabilityConfirmListener(WallpaperGuardController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.awaitingPermissionResult = true;
        // The guide is shown only for the MIUI strategy.
        ((MiuiPermission) PermissionHelper.getInstance().strategy).openPermissionFallback(AppContext.context.getCurrentActivity());
    }
}
