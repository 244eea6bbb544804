/*
 * View click listener bound to one MiuiPermission; each tap dereferences it, so a null owner
 * throws, then opens its accessibility guide dialog on the current activity.
 */
package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class SettingClickListener implements View.OnClickListener {
    public final MiuiPermission owner;

    public SettingClickListener(MiuiPermission miuiPermission) {
        this.owner = miuiPermission;
    }

    @Override
    public final void onClick(View view) {
        owner.getClass();
        owner.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
