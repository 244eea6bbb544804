/*
 * Logs an analytics event, then builds and shows the invite-promotion dialog by hand. It fills a
 * PromoteDialog builder with the current progress, the invite count and a title, and inflates the
 * content into a dialog 70% of the screen wide. It then fills the progress text and bar and hooks
 * the pull and close buttons to one PromoteClickListener. The same object also serves as the
 * dialog's OnPromoteListener.
 */
package app.listener2;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.prefs.AppContext;
import app.dialog.PromoteClickListener;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.dialog.PromoteDialog;

public class PromoteDialogOpenListener implements View.OnClickListener, PromoteDialog.OnPromoteListener {

    public final InviteRewardCallback promoteOwner;
    public final int progress;
    public final String subtitle;
    public final String title;

    public PromoteDialogOpenListener(InviteRewardCallback promoteOwner, int progress, String title, String subtitle) {
        this.promoteOwner = promoteOwner;
        this.progress = progress;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void onClick(View v) {
        // Recorded before anything is built, so clicks are counted even if building the dialog
        // fails.
        MobclickAgent.onEvent(AppContext.context, "promote_click_pull");
        InviteBi invite = promoteOwner.invite;
        PromoteDialog.PromoteDialogBuilder builder = new
                PromoteDialog.PromoteDialogBuilder(invite);
        builder.minCount = progress;
        builder.maxCount = invite.inviteCount;
        builder.title = title;
        // PromoteClickListener reads the prize id back from this listener.
        builder.listener = this;
        Dialog mDialog = null;
        try {
            PromoteDialog dialog = new PromoteDialog(builder.context, 2131624135);
            // contentView is a static field on PromoteDialog, so it holds the view of the most
            // recently built dialog, and every lookup below reads it.
            PromoteDialog.contentView = View.inflate(builder.context.getApplicationContext(),
                    2131427483, null);
            // Example: a 1080-pixel-wide screen gives 1080 × 0.7 = 756 pixels; the int cast drops
            // any fraction.
            int width = (int) ((float) builder.context.getResources().getDisplayMetrics().widthPixels *
                    0.7F);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(PromoteDialog.contentView, params);
            dialog.setCancelable(true);
            // One instance is shared by the pull and close buttons below.
            PromoteClickListener clickListener = new PromoteClickListener(builder, dialog);

            TextView mPull = PromoteDialog.contentView.findViewById(R.id.promote_btn_pull);
            TextView mTitle = PromoteDialog.contentView.findViewById(R.id.promote_txt_subtitle);
            // A zero minCount leaves the progress text and bar as inflated.
            if (builder.minCount != 0) {
                TextView mPros = PromoteDialog.contentView.findViewById(
                        R.id.promote_progress_info);
                ProgressBar mProgress = PromoteDialog.contentView.findViewById(R.id.promote_progress_bar);

                mPros.setText(builder.minCount + "/" + builder.maxCount);
                // The ratio is scaled by 1000 before the int cast; for example, minCount 3 of
                // maxCount 10 gives 0.3 × 1000 = 300.
                mProgress.setProgress(
                        (int) (builder.minCount * 1.0f / builder.maxCount * 1000.0f));
            }
            // A null or empty title keeps the layout's own text in the subtitle view.
            if (!TextUtils.isEmpty(builder.title)) {
                mTitle.setText(builder.title);
            }
            if (!TextUtils.isEmpty(null)) {
                mPull.setText(null);
            }
            mPull.setOnClickListener(clickListener);
            PromoteDialog.contentView.findViewById(R.id.promote_img_close).setOnClickListener(clickListener);

            mDialog = dialog;

        } catch (Exception e) {
            e.printStackTrace();
        }
        mDialog.show();
    }
}
