/*
 * Stateless dialog handler shared through INSTANCE. It opens GroupVipBi from the app's current
 * activity with the source tag limit_app_count.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

public final class LimitAppCountClickListener implements DialogInterface.OnClickListener {
    public static final LimitAppCountClickListener INSTANCE = new LimitAppCountClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
    }
}
