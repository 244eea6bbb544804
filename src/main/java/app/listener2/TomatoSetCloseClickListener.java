/*
 * Click handler that closes TomatoSetAct by calling finish; the clicked view is ignored, so any
 * view it is set on closes it.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoSetCloseClickListener implements View.OnClickListener {
    public final TomatoSetAct activity;

    public TomatoSetCloseClickListener(TomatoSetAct tomatoSetAct) {
        this.activity = tomatoSetAct;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
