/*
 * Confirm handler for starting a challenge session: it logs an analytics event, builds a Ding for
 * the stored id with whitelist and sound options from DingSettings, and hands it to DingOverlay to
 * start.
 */
package app.listener2;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;

import app.ding.alarm.DingSettings;
import app.guard.DingOverlay;
import app.prefs.AppContext;

public final class DingStartConfirmListener implements DialogInterface.OnClickListener {

    public final TiaoZhanDetailAct tiaoZhanDetailAct;
    public final long dingId;

    public DingStartConfirmListener(TiaoZhanDetailAct tiaoZhanDetailAct, long dingId) {
        this.tiaoZhanDetailAct = tiaoZhanDetailAct;
        this.dingId = dingId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TiaoZhanDetailAct activity = this.tiaoZhanDetailAct;
        MobclickAgent.onEvent(AppContext.context, "index_ding_click_start_ok");
        Ding ding = new Ding(this.dingId);
        // The challenge's white app component picks the whitelist: 1 uses the allowed apps, 0 the
        // white app list, and null or any other value leaves ding.whiteAppList as the Ding
        // constructor set it.
        if (activity.challenge.getWhiteAppComponent() != null && activity.challenge.getWhiteAppComponent().intValue() == 1) {
            ding.whiteAppList = DingSettings.getInstance().getAllowedApps();
        } else if (activity.challenge.getWhiteAppComponent() != null && activity.challenge.getWhiteAppComponent().intValue() == 0) {
            ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
        }
        // Start and finish sounds are read from the global settings at the moment of the click.
        ding.isStartSound = DingSettings.getInstance().isDingStartSound();
        ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();
        DingOverlay.getInstance().startDing(ding);
    }
}
