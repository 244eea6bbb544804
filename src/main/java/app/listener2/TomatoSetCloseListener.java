/*
 * Dialog button listener that finishes the tomato settings activity, closing that screen with no
 * other step.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoSetCloseListener implements DialogInterface.OnClickListener {

    public final TomatoSetAct tomatoSet;

    public TomatoSetCloseListener(TomatoSetAct tomatoSet) {
        this.tomatoSet = tomatoSet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        tomatoSet.finish();
    }

}
