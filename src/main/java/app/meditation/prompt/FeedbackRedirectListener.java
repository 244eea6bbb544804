/*
 * Sends the user from the comment prompt to the feedback screen, logs comment_bad_again and sets
 * the aGoMAgain flag. That flag also stops CommentCancelListener from logging a later cancel.
 */
package app.meditation.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;

import app.prefs.AppContext;
import app.util.DeviceUtils;

/** Redirects to FeedbackBi. */
public final class FeedbackRedirectListener implements DialogInterface.OnClickListener {
    /**
     * This activity serves both as the Intent's context and as the caller that starts the feedback
     * screen.
     */
    public final Activity activity;

    public FeedbackRedirectListener(Activity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(this.activity, FeedbackBi.class));
        MobclickAgent.onEvent(AppContext.context, "comment_bad_again");
        DeviceUtils.putConfigBoolean("aGoMAgain", true);
    }
}
