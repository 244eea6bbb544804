package app.dialog;

import android.view.View;

import app.listener2.InviteSendCallback;
import app.listener2.PrizeItemBinder;
import app.listener2.PromoteDialogOpenListener;
import app.request.ApiClient;
import app.util.DeviceUtils;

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
        // Without a listener, clicks do nothing and the dialog stays open.
        if (owner.listener == null) {
            return;
        }
        switch (v.getId()) {
            case 2131231485:
                // The listener must be a PromoteDialogOpenListener. Any other implementation fails
                // this cast.
                PrizeItemBinder binder = ((PromoteDialogOpenListener) this.owner.listener).binder;
                InviteBi activity = binder.host.activity;
                String prizeId = binder.prizeId;
                ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
                request.path = "/pullVipPrize";
                // The request carries the device token and the chosen prize id.
                request.addParam("deviceToken", DeviceUtils.getDeviceToken());
                request.addParam("id", prizeId);
                ApiClient.requestFlag = true;
                request.build().execute(String.class, new InviteSendCallback(activity, activity));
                break;
        }
        // Cancelled on every click once a listener is set, without waiting for the response.
        this.dialog.cancel();
    }
}
