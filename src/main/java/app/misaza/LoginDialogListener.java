/*
 * Handles the login dialog's buttons: confirming opens the login screen through the app context,
 * and cancelling just dismisses the dialog; the constructor does not keep the APPOj it is given.
 */
package app.misaza;

import android.app.Dialog;
import android.content.Intent;

import app.prefs.AppContext;

import com.galtedex.meditationmode.APPOj;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.dialog.LoginDialog;

public class LoginDialogListener implements LoginDialog.OnLoginActionListener {
  public LoginDialogListener(APPOj app) {
  }

  @Override public void onConfirm(Dialog dialog, String time) {
    AppContext.context.startActivity(new Intent(AppContext.context, LoginAbi.class));
  }

  @Override public void onCancel(Dialog dialog) {
    dialog.dismiss();
  }
}
