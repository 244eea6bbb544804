/*
 * Dialog handler that turns friend monitoring off, both in the global setting and in the current
 * ding, then closes the friend monitor screen.
 */
package app.listener2;

import android.content.DialogInterface;

import com.yl.model.Ding;
import com.galtedex.meditationmode.act.HaoyoujianduBi;

import java.util.List;

import app.ding.alarm.DingSettings;

public final class FriendMonitorCancelListener implements DialogInterface.OnClickListener {

    public final HaoyoujianduBi haoyoujianduBi;

    public FriendMonitorCancelListener(HaoyoujianduBi haoyoujianduBi) {
        this.haoyoujianduBi = haoyoujianduBi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DingSettings.getInstance().setFriendMonitor(false);
        Ding ding = DingSettings.getInstance().getCurrentDing();
        // With no current ding, or one without a whitelist, only the global flag changes;
        // otherwise the "friend_monitor" entry is removed and the ding is saved again.
        if (ding != null) {
            List<String> whiteAppList = ding.whiteAppList;
            if (whiteAppList != null) {
                whiteAppList.remove("friend_monitor");
                DingSettings.getInstance().saveCurrentDing(ding);
            }
        }

        this.haoyoujianduBi.finish();
    }
}
