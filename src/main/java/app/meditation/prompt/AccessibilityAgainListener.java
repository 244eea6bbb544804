/*
 * Logs an analytics event when the Again button of the accessibility hint dialog is pressed. It
 * then asks the permission strategy to show that hint again over the current activity.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

/** Tracks the Again click within accessibility hint dialog. */
public final class AccessibilityAgainListener implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so one shared instance serves every dialog.
     */
    public static final AccessibilityAgainListener instance = new AccessibilityAgainListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(AppContext.context, "accessibility_alert_click_again");
        PermissionHelper.getInstance().strategy.showAccessibilityHint(AppContext.context.getCurrentActivity());
    }
}
