/*
 * Click handler for a completed friend monitor request: it force-quits the running ding, logs the
 * success event, and closes the friend monitor screen.
 */
package app.listener2;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.HaoyoujianduBi;

import app.guard.DingOverlay;
import app.prefs.AppContext;

public final class FriendMonitorSuccessListener implements View.OnClickListener {

    public final HaoyoujianduBi haoyoujianduBi;

    public FriendMonitorSuccessListener(HaoyoujianduBi haoyoujianduBi) {
        this.haoyoujianduBi = haoyoujianduBi;
    }


    @Override
    public final void onClick(View v) {
        DingOverlay.getInstance().forceQuitDing();
        MobclickAgent.onEvent(AppContext.context, "friend_monitor_success");

        this.haoyoujianduBi.finish();
    }
}
