/*
 * Stores a count entered in the input dialog on the screen's tomato and shows it with the 个
 * suffix.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.TomatoSetAct;

public final class TomatoCountInputListener implements InputDialog.OnConfirmListener {

    public final TomatoSetAct activity;

    public TomatoCountInputListener(TomatoSetAct bi) {
        activity = bi;
    }

    @Override
    public final void onConfirm(Dialog dialog, String input) {
        try {
            // Example: input "4" sets count to 4 and the label to "4个". Non-numeric input throws
            // here and leaves both unchanged.
            int count = Integer.parseInt(input);
            activity.tomato.count = count;
            activity.countText.setText(input + "个");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
