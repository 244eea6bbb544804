/*
 * Click handler that asks its MeizuPermission owner to show the accessibility guide dialog on the
 * activity that AppContext reports as current.
 */
package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class AccessibilityClickListener implements View.OnClickListener {
    public final MeizuPermission owner;

    @Override
    public final void onClick(View view) {
         owner.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }

    public AccessibilityClickListener(MeizuPermission owner) {
        this.owner = owner;
    }
}
