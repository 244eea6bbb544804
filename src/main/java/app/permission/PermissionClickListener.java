/*
 * Click handler that opens the owning helper's accessibility guide dialog on whichever activity
 * the app context reports as current. The helper is fixed at construction.
 */
package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class PermissionClickListener implements View.OnClickListener {
    public final HuaweiPermissionHelper owner;

    public final void onClick(View view) {
        owner.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }

    public PermissionClickListener(HuaweiPermissionHelper huaweiPermissionHelper) {
        this.owner = huaweiPermissionHelper;
    }
}
