/*
 * Closes the progress dialog on the share screen and, when a usable screenshot exists, opens a
 * share dialog for it, keeping the dialog on the activity.
 */
package app.listener2;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.act.ShareBi;

public final class ShareImageDialogTask implements Runnable {

    public final ShareBi activity;
    public final boolean saveAfterShare;

    public ShareImageDialogTask(ShareBi activity, boolean saveAfterShare) {
        this.activity = activity;
        this.saveAfterShare = saveAfterShare;
    }

    @Override
    public final void run() {
        // Runs first, so the progress dialog closes even when no share dialog follows.
        activity.dismissProgressDialog();
        try {
            // A recycled bitmap can no longer be drawn, so a null or recycled screenshot shows
            // nothing.
            if (activity.screenshot != null && !activity.screenshot.isRecycled()) {
                ShareDialog.Builder shareBuilder = new ShareDialog.Builder(activity);
                shareBuilder.image = activity.screenshot;
                shareBuilder.shareListener = new ShareDialogListener(activity);
                // saveAfterShare is passed only to the cancel listener.
                shareBuilder.cancelListener = new ShareImageCancelListener(activity, saveAfterShare);

                // Stored on the activity so the activity can reach the dialog later.
                activity.shareDialog = shareBuilder.create();
                activity.shareDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
