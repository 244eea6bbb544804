package app.permission;

import android.app.Activity;
import android.content.Intent;

import app.prefs.AppContext;

public final class DelayedLaunchTask implements Runnable
{
    public final PermissionGuide guide;

    public DelayedLaunchTask(PermissionGuide guide)
    {
        this.guide = guide;
    }

    public final void run()
    {
        try
        {
            // Passes an absolute deadline 150000 ms (2.5 minutes) from now. On success, the
            // current activity's class is started again.
            if (guide.waitForOverlayPermission(System.currentTimeMillis() + 150000))
            {
                Activity currentActivity = AppContext.context.getCurrentActivity();
                // With no current activity there is nothing to reopen, so a successful wait has no
                // effect.
                if (currentActivity != null)
                {
                    Intent intent = new Intent(AppContext.context, currentActivity.getClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppContext.context.startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
