/*
 * Handles the reply to an invite request: the response string is saved as the user's data through
 * UserSession and the invite info is then reloaded; on error the progress dialog is only
 * dismissed.
 */
package app.listener2;

import android.app.Activity;

import com.galtedex.meditationmode.act.InviteBi;

import app.request.ActivityCallback;
import app.session.UserSession;

public class InviteSendCallback extends ActivityCallback {

    public final InviteBi inviteBi;

    public InviteSendCallback(InviteBi bi, Activity activity) {
        super(activity);
        this.inviteBi = bi;
    }

    @Override
    public void onSuccess(Object obj) {
        String response = (String) obj;
        this.inviteBi.dismissProgressDialog();

        // 保存数据
        UserSession.getInstance().saveUserData(response);
        this.inviteBi.loadInviteInfo();
    }

    @Override
    public void onError(int code, String msg) {
        this.inviteBi.dismissProgressDialog();
    }
}
