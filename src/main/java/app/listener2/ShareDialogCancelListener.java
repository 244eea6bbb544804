/*
 * Shared, stateless cancel handler whose only effect is recording an analytics event when the
 * dialog it is set on is cancelled.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;

public final class ShareDialogCancelListener implements DialogInterface.OnCancelListener {
    public static final ShareDialogCancelListener INSTANCE = new ShareDialogCancelListener();

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MobclickAgent.onEvent(AppContext.context, "first_ding_finish_comment_cancel");
    }
}
