/*
 * View click listener bound to one MiuiPermission; each tap dereferences it, so a null owner
 * throws, then calls its openPermissionFallback with the current activity.
 */
package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class ActionClickListener implements View.OnClickListener {
    public final MiuiPermission owner;

    public ActionClickListener(MiuiPermission miuiPermission) {
        this.owner = miuiPermission;
    }

    @Override
    public final void onClick(View view) {
        owner.getClass();
        owner.openPermissionFallback(AppContext.context.getCurrentActivity());
    }
}
