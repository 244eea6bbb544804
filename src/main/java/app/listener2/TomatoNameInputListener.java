/*
 * Confirm handler for the name input dialog on the tomato settings screen: the entered text is
 * shown in nameText and stored as the tomato's name.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoNameInputListener implements InputDialog.OnConfirmListener {

    public final TomatoSetAct tomatoSetAct;

    public TomatoNameInputListener(TomatoSetAct tomatoSetAct) {
        this.tomatoSetAct = tomatoSetAct;
    }

    @Override
    public final void onConfirm(Dialog dialog, String text) {
        // The label and the model receive the same text, unchanged.
        this.tomatoSetAct.nameText.setText(text);
        this.tomatoSetAct.tomato.name = text;
    }
}
