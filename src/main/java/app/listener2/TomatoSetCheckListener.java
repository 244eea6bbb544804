/*
 * Click listener that flips a view's selected state and marks the tomato settings screen as
 * modified.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoSetCheckListener implements View.OnClickListener {

    public final TomatoSetAct tomatoSet;

    public TomatoSetCheckListener(TomatoSetAct tomatoSet) {
        this.tomatoSet = tomatoSet;
    }

    @Override
    public final void onClick(View view) {
        tomatoSet.getClass();
        view.setSelected(!view.isSelected());
        // Set on every click, even when a second click restores the view's original state.
        tomatoSet.modified = true;
    }

}
