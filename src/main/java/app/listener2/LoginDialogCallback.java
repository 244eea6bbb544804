/*
 * Login dialog actions for GroupVipBi. Confirming starts LoginAbi, ignores the entered content and
 * leaves the dialog open. Cancelling dismisses the dialog and then closes GroupVipBi as well.
 */
package app.listener2;

import android.app.Dialog;
import android.content.Intent;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.dialog.LoginDialog;

import app.prefs.AppContext;

public class LoginDialogCallback implements LoginDialog.OnLoginActionListener {

    public final GroupVipBi groupVipBi;

    public LoginDialogCallback(GroupVipBi groupVipBi) {
        this.groupVipBi = groupVipBi;
    }

    @Override
    public void onConfirm(Dialog dialog, String content) {
        Intent intent = new Intent(AppContext.context, LoginAbi.class);
        groupVipBi.startActivity(intent);
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        groupVipBi.finish();
    }
}
