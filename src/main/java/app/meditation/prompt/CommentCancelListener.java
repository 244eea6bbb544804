/*
 * Logs comment_cancel_again only while the aGoMAgain flag is false, and sets that flag on the
 * first cancel so later cancels log nothing.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;
import app.util.DeviceUtils;

/** Records that user cancelled comment prompt. */
public final class CommentCancelListener implements DialogInterface.OnCancelListener {
    public static final CommentCancelListener instance = new CommentCancelListener();

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        // FeedbackRedirectListener sets the same flag, so once the user has taken the feedback
        // path, no cancel is logged.
        if (!DeviceUtils.getConfigBoolean("aGoMAgain", false)) {
            DeviceUtils.putConfigBoolean("aGoMAgain", true);
            MobclickAgent.onEvent(AppContext.context, "comment_cancel_again");
        }
    }
}
