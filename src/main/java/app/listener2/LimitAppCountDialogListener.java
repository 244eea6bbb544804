/*
 * Shared dialog handler that opens the VIP screen from whatever activity is current, tagged with
 * the source "limit_app_count".
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

public final class LimitAppCountDialogListener implements DialogInterface.OnClickListener {

    public static final LimitAppCountDialogListener INSTANCE = new LimitAppCountDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
    }
}
