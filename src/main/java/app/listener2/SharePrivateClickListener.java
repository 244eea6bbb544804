/*
 * Click handler for SharePrivateBi whose only work is building and showing an input dialog on the
 * activity. The clicked view is ignored, and nothing in the activity changes until the dialog's
 * confirm listener runs.
 */
package app.listener2;

import android.view.View;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.SharePrivateBi;

public class SharePrivateClickListener implements View.OnClickListener {
    public final SharePrivateBi activity;

    public SharePrivateClickListener(SharePrivateBi sharePrivateBi) {
        this.activity = sharePrivateBi;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SharePrivateBi sharePrivateBi = this.activity;
        sharePrivateBi.getClass();
        // Opens an input dialog prefilled with "加油！！"; the confirmed text goes to
        // SharePrivateInputCallback for this activity.
        InputDialog.Builder builder = new InputDialog.Builder(sharePrivateBi);
        builder.title = "请填写内容";
        builder.text = "加油！！";
        builder.confirmListener = new SharePrivateInputCallback(sharePrivateBi);
        builder.create().show();
    }
}
