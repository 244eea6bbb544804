/*
 * Handles clicks in the promote dialog. The pull button sends the device's Android id and a prize
 * id as a prize-pull request and passes the reply to an InviteSendCallback bound to the inviting
 * activity; the dialog is then cancelled.
 */
package app.dialog;

import android.view.View;

import app.listener2.InviteSendCallback;
import app.listener2.PromoteDialogOpenListener;
import app.request.ApiClient;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.dialog.PromoteDialog;

/**
 * 点击事件监听
 *
 */
public class PromoteClickListener implements View.OnClickListener {

    public final PromoteDialog dialog;
    public final PromoteDialog.PromoteDialogBuilder owner;

    public PromoteClickListener(PromoteDialog.PromoteDialogBuilder owner, PromoteDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is ignored entirely and the dialog stays open.
        if (owner.listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.promote_btn_pull:
                // The owner's listener must be a PromoteDialogOpenListener, which supplies both
                // the inviting activity and the prize id.
                PromoteDialogOpenListener binder = (PromoteDialogOpenListener) this.owner.listener;
                InviteBi activity = binder.promoteOwner.invite;
                // The prize id travels in the listener's subtitle field.
                String prizeId = binder.subtitle;
                ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
                request.url = "/pullVipPrize";
                request.addString("deviceToken", DeviceUtils.getAndroidId());
                request.addString("id", prizeId);
                ApiClient.showProgress = true;
                // The same activity fills both callback arguments.
                request.build().request(String.class, new InviteSendCallback(activity, activity));
                break;
        }
        // Any click that gets this far closes the dialog, including ids other than the pull
        // button.
        this.dialog.cancel();
    }
}
