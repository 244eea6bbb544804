/*
 * Dialog button handler that opens the system usage-access settings through the permission
 * helper's strategy, then shows an image toast with the usage tip drawable.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.R;

import app.permission.PermissionHelper;

public final class MonitorShowTipListener implements DialogInterface.OnClickListener {
    /**
     * The handler holds no state, so this single shared instance serves every dialog it is set on.
     */
    public static final MonitorShowTipListener INSTANCE = new MonitorShowTipListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        permissionHelper.strategy.openUsageAccessSettings();
        permissionHelper.strategy.showImageToast(R.drawable.tip_usage, false);
    }
}
