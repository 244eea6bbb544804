/*
 * Launches the VIP page from the current activity on a dialog click, tagged with the source name
 * this listener was built with.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

/** Opens GroupVipBi with the given source name. */
public final class VipPageTargetListener implements DialogInterface.OnClickListener {
    /**
     * Passed unchanged to GroupVipBi.launch each time the button is clicked.
     */
    public final String pageName;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), this.pageName);
    }

    public VipPageTargetListener(String pageName) {
        this.pageName = pageName;
    }
}
