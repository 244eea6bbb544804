package app.permission;

import android.view.View;

import app.prefs.AppContext;

/**
 * Click listener that opens its MiuiPermission owner's accessibility guide dialog on the current
 * activity.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final MiuiPermission owner;

    public SettingClickListener(MiuiPermission miuiPermission) {
        this.owner = miuiPermission;
    }

    @Override
    public final void onClick(View view) {
        PermissionGuide permissionGuide = this.owner;
        // getClass() makes a null owner fail here with a NullPointerException, before the call.
        permissionGuide.getClass();
        permissionGuide.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
