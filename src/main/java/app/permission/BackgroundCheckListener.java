package app.permission;

import android.view.View;

import app.prefs.AppContext;

public final class BackgroundCheckListener implements View.OnClickListener
{
    public final CoolpadPermissionHelper helper;

    public BackgroundCheckListener(CoolpadPermissionHelper helper)
    {
        this.helper = helper;
    }

    /**
     * The clicked view is unused. The accessibility guide dialog opens over whatever activity is
     * current.
     */
    public final void onClick(View view)
    {
        helper.getClass();
        helper.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
    }
}
