/*
 * Request callback for the invite page's promote info. On success Glide loads the QR code image
 * into the activity's share image view, and ImageLoadListener receives this callback. On error
 * only the progress dialog is closed.
 */
package app.listener2;

import android.app.Activity;

import app.prefs.AppContext;
import app.request.ActivityCallback;
import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.model.PromoteInfo;

public class InviteQrCallback extends ActivityCallback {
    public final InviteBi activity;
    public final boolean flag;

    @Override
    public void onError(int code, String message) {
        this.activity.dismissProgressDialog();
    }

    public InviteQrCallback(InviteBi inviteBi, Activity activity, boolean flag) {
        super(activity);
        this.activity = inviteBi;
        this.flag = flag;
    }

    @Override
    public void onSuccess(Object obj) {
        // The result is cast to PromoteInfo without a check, so any other type throws
        // ClassCastException.
        PromoteInfo promoteInfo = (PromoteInfo) obj;
        Glide.with(AppContext.context).load(promoteInfo.getQrCodeUrl()).listener(new ImageLoadListener(this)).into(this.activity.shareImageView);
    }
}
