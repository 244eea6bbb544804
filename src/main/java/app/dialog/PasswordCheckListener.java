/*
 * Handles the submit button of the password-declare input dialog. It reads the typed password,
 * sends it with the room id as a password-check request with the progress flag raised, and hands
 * the reply to a PasswordCheckCallback built for the current activity. The dialog is cancelled on
 * every click, whether or not a request went out.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import app.meditation.prompt.PasswordCheckCallback;
import app.meditation.prompt.RoomEntryHelper.PasswordDeclareListener;
import app.prefs.AppContext;
import app.request.ApiClient;

import com.galtedex.meditationmode.dialog.PasswordDeclareInputDialog;
import com.galtedex.meditationmode.R;

/**
 * 密码校验监听
 *
 */
public class PasswordCheckListener implements View.OnClickListener {

    public final EditText passwordInput;
    public final PasswordDeclareInputDialog dialog;
    public final PasswordDeclareInputDialog.PasswordDeclareInputDialogBuilder ownerHolder;

    public PasswordCheckListener(
            PasswordDeclareInputDialog.PasswordDeclareInputDialogBuilder owner,
            PasswordDeclareInputDialog dialog,
            EditText passwordInput) {
        this.ownerHolder = owner;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_password_check:
                PasswordDeclareInputDialog.OnDeclareListener declareListener = this.ownerHolder.listener;
                if (declareListener != null) {
                    String password = this.passwordInput.getText().toString();
                    // The builder's listener must be a PasswordDeclareListener, since the room id
                    // comes from its bean; any other listener type throws ClassCastException here.
                    PasswordDeclareListener declare = (PasswordDeclareListener) declareListener;
                    ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
                    request.url = "/checkDingRomPassword";
                    // The id is turned into a string by prefixing it with an empty string.
                    request.addString("romId", "" + declare.bean.getId());
                    request.addString("password", password);
                    // The static progress flag is raised before the request is built and sent.
                    ApiClient.showProgress = true;
                    request.build().request(String.class, new PasswordCheckCallback(declare, AppContext.context.getCurrentActivity(), password));
                }
        }
        // Runs for every click, including other ids and a null listener, so the dialog never stays
        // open after a tap.
        this.dialog.cancel();
    }
}
