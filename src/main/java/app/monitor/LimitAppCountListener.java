/*
 * A stateless dialog button listener, shared through INSTANCE, that calls GroupVipBi.launch on the
 * app's current activity with the tag "limit_app_count".
 */
package app.monitor;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

import app.prefs.AppContext;

public final class LimitAppCountListener implements DialogInterface.OnClickListener {

    public static final LimitAppCountListener INSTANCE = new LimitAppCountListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
    }
}
