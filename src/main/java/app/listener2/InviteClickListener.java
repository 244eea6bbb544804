/*
 * Click handler that only calls InviteBi.openPromoteInvite; the clicked view is ignored, so any
 * view it is set on acts the same.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.InviteBi;

public final class InviteClickListener implements View.OnClickListener {
    public final InviteBi activity;

    public InviteClickListener(InviteBi inviteBi) {
        this.activity = inviteBi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openPromoteInvite();
    }
}
