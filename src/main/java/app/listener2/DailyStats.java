/*
 * Shared dialog click handler that opens GroupVipBi from the current activity with the
 * "limit_app_count" source, whichever button is pressed.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class DailyStats implements DialogInterface.OnClickListener {
    public static final DailyStats INSTANCE = new DailyStats();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
    }
}
