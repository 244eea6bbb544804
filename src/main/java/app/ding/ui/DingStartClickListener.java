/*
 * Starts a focus session when the confirmation dialog's positive button is pressed. It logs an
 * analytics event and builds a Ding from the current DingSettings duration, app allow list and
 * finish-sound flag. The Ding is handed to DingOverlay, and then the fragment's animation is
 * played.
 */
package app.ding.ui;

import android.content.DialogInterface;

import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;

public final class DingStartClickListener implements DialogInterface.OnClickListener
{
    public final IndexFragment fragment;

    public DingStartClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        MobclickAgent.onEvent(AppContext.context, "index_ding_click_start_ok");
        // Settings are read at click time, so a duration changed while the dialog was open is the
        // one used.
        Ding ding = new Ding(DingSettings.getInstance().getDefaultDuration());
        ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
        ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();
        DingOverlay.getInstance().startDing(ding);
        fragment.animView.playAnimation();
    }
}
