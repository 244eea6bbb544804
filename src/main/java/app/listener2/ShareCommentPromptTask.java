/*
 * Shows a one-time rating prompt on the share screen, with a button for a store review and one for
 * feedback.
 */
package app.listener2;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.ShareBi;
import com.galtedex.meditationmode.R;

public final class ShareCommentPromptTask implements Runnable {

    public final ShareBi activity;

    public ShareCommentPromptTask(ShareBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareBi activity = this.activity;
        // Only ask for a review until the user has commented once
        if (!DeviceUtils.getConfigBoolean("already_comment", false)) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                // MarketRateDialogListener handles the positive button, OpenFeedbackClick the
                // negative one; both are built on the share activity.
                MarketRateDialogListener praiseListener = new MarketRateDialogListener(activity);
                builder.positiveText = "给个好评";
                builder.positiveListener = praiseListener;
                OpenFeedbackClick complainListener = new OpenFeedbackClick(activity);
                builder.negativeText = "吐槽一下";
                builder.negativeListener = complainListener;
                builder.cancelListener = ShareDialogCancelListener.INSTANCE;
                builder.setTitle(R.string.rate_title);
                builder.iconRes = R.drawable.great_icon;
                // Set twice: the later hook (already_comment) replaces the analytics one, so
                // cancelling counts as having answered.
                builder.cancelListener = ShareCancelListener.INSTANCE;
                builder.setMessage(R.string.rate_message);
                builder.create().show();
                // Show event is logged only after show returns without throwing.
                MobclickAgent.onEvent(AppContext.context, "first_ding_finish_comment_show");
            } catch (Exception e) {
                // Any failure while building or showing the dialog is reported to analytics
                // instead of being rethrown.
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }
}
