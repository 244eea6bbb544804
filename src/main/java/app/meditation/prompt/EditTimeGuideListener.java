/*
 * Dialog button listener that opens the VIP page from the current activity and tags the visit with
 * the edit_time source.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

/** Opens the VIP page with the "edit_time" source. */
public final class EditTimeGuideListener implements DialogInterface.OnClickListener {
    /**
     * The listener is stateless, so one shared instance is enough.
     */
    public static final EditTimeGuideListener instance = new EditTimeGuideListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "edit_time");
    }
}
