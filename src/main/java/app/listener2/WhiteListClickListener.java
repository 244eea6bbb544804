/*
 * Gates the whitelist time range dialog behind a VIP check.
 */
package app.listener2;

import android.view.View;

import app.meditation.prompt.MeditationHelper;
import app.session.UserSession;
import com.galtedex.meditationmode.act.WhiteListBi;

public final class WhiteListClickListener implements View.OnClickListener {

    public final WhiteListBi activity;

    public WhiteListClickListener(WhiteListBi a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        WhiteListBi whiteListBi = activity;
        // Users who are not VIP get the VIP dialog instead, and the time range dialog is never
        // opened for them.
        if (!UserSession.getInstance().checkVip()) {
            MeditationHelper.getInstance().showVipDialog();
        } else {
            whiteListBi.showTimeRangeDialog();
        }
    }
}
