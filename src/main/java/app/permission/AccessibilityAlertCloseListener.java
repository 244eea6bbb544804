package app.permission;

import android.content.DialogInterface;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

public final class AccessibilityAlertCloseListener implements DialogInterface.OnClickListener
{
    public static final AccessibilityAlertCloseListener INSTANCE = new AccessibilityAlertCloseListener();

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Only records the close as an analytics event. It takes no other action.
        MobclickAgent.onEvent(AppContext.context, "accessibility_alert_close");
    }
}
