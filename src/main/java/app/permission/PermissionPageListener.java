package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class PermissionPageListener implements View.OnClickListener
{
    public final PermissionGuide guide;

    public PermissionPageListener(PermissionGuide guide)
    {
        this.guide = guide;
    }

    /**
     * The clicked view is unused. The accessibility guide dialog opens over the current activity.
     */
    public final void onClick(View view)
    {
        guide.getClass();
        guide.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
