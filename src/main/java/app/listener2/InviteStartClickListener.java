/*
 * Click listener that starts the invite flow on the held InviteBi activity; the clicked view
 * itself is ignored.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.InviteBi;

public final class InviteStartClickListener implements View.OnClickListener {
    public final InviteBi activity;

    public InviteStartClickListener(InviteBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startInvite();
    }
}
