/*
 * Copies each white list selection from the chooser grid into the tomato being edited and marks
 * TomatoSetAct as modified.
 */
package app.listener2;

import com.galtedex.meditationmode.act.TomatoSetAct;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.List;

public final class WhiteListSelectionListener implements WhiteChooseGridView.SelectionListener {
    public final TomatoSetAct activity;

    @Override
    public final void onSelectionChanged(List dingWhiteList) {
        TomatoSetAct tomatoSetAct = this.activity;
        // The list reference itself is stored in place of the previous one; no copy is made here.
        tomatoSetAct.tomato.dingWhiteList = dingWhiteList;
        tomatoSetAct.modified = true;
    }

    public WhiteListSelectionListener(TomatoSetAct tomatoSetAct) {
        this.activity = tomatoSetAct;
    }
}
