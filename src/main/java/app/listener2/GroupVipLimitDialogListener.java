/*
 * Shared dialog button handler that opens the VIP screen from the current activity, tagged with
 * the "limit_app_count" source.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupVipLimitDialogListener implements DialogInterface.OnClickListener {

    public final static GroupVipLimitDialogListener instance = new GroupVipLimitDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The launch context is AppContext's current activity, since this listener keeps no
        // activity of its own.
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
    }
}
