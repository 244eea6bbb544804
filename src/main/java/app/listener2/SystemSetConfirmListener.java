/*
 * Confirm handler of the overlay-permission prompt on SystemSetBi. It asks PermissionHelper's
 * current PermissionGuide strategy to request the overlay permission through its own dialog.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.SystemSetBi;

import app.permission.PermissionGuide;
import app.permission.PermissionHelper;

public final class SystemSetConfirmListener implements DialogInterface.OnClickListener {
    public final SystemSetBi systemSetBi;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // 获取权限引导策略
        PermissionGuide strategy = PermissionHelper.getInstance().strategy;
        // With no strategy set, the click does nothing.
        if (strategy != null) {
            strategy.requestOverlayWithDialog(systemSetBi);
        }
    }

    public SystemSetConfirmListener(SystemSetBi systemSetBi) {
        this.systemSetBi = systemSetBi;
    }
}
