/*
 * Shows a toast, through the owning invite callback, saying the invite count has not been reached.
 */
package app.listener2;

import android.view.View;

public class InviteCountClickListener implements View.OnClickListener {

    public final InviteRewardCallback owner;

    public InviteCountClickListener(InviteRewardCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick(View v) {
        owner.invite.showToast("邀请人数未达到！！");
    }
}
