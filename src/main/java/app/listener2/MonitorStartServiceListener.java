/*
 * Dialog button handler that records an analytics event and then starts UsageService from the
 * monitor activity.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.service.UsageService;

import app.prefs.AppContext;

public final class MonitorStartServiceListener implements DialogInterface.OnClickListener {
    public final MonitorBi activity;

    public MonitorStartServiceListener(MonitorBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MobclickAgent.onEvent(AppContext.context, "pageMonitor");
        // The event is logged before this call, so it is recorded even if starting the service
        // throws.
        activity.startService(new Intent(activity, UsageService.class));
    }
}
