package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class PermissionPageListener implements View.OnClickListener
{
    public final PermissionGuide guide;

    public PermissionPageListener(PermissionGuide coloPermissionHelper)
    {
        this.guide = coloPermissionHelper;
    }

    /**
     * The clicked view is unused. The accessibility guide dialog opens over the current activity.
     */
    public final void onClick(View view)
    {
        PermissionGuide coloPermissionHelper = this.guide;
        coloPermissionHelper.getClass();
        coloPermissionHelper.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
