/*
 * Confirm/cancel callback for a login-style dialog. Confirming makes the star-info screen quit its
 * room, ignoring the dialog and the entered text. Cancelling only dismisses the dialog.
 */
package app.listener2;

import android.app.Dialog;

import com.galtedex.meditationmode.act.StarInfoKK;
import com.galtedex.meditationmode.dialog.LoginDialog;

public class DeleteStarCallback implements LoginDialog.OnLoginActionListener {

    public final StarInfoKK starInfo;

    public DeleteStarCallback(StarInfoKK starInfo) {
        this.starInfo = starInfo;
    }

    @Override
    public void onConfirm(Dialog dialog, String s) {
        starInfo.quitRoom();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
