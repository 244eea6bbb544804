/*
 * Sends the user from a dialog button to the VIP page over the current activity, passing edit_time
 * as the source name.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

/** Opens VIP page for editing time configuration. */
public final class EditTimeVipListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is used, since the listener keeps no state.
     */
    public static final EditTimeVipListener instance = new EditTimeVipListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "edit_time");
    }
}
