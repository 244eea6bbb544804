/*
 * Click handler that only forwards the click to BlackAppAct.openWhitelistPicker; the clicked view
 * is ignored.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.BlackAppAct;

public final class BlackAppClickListener implements View.OnClickListener {
    public final BlackAppAct activity;

    public BlackAppClickListener(BlackAppAct blackAppAct) {
        this.activity = blackAppAct;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openWhitelistPicker();
    }
}
