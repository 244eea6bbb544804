/*
 * Sends a nickname typed into an input dialog to the /modifyUser endpoint while a progress dialog
 * is showing.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.PersonalInfoBi;

import app.request.ApiClient;

public class PersonalInfoNameInputCallback implements InputDialog.OnConfirmListener {
    public final PersonalInfoBi personalInfo;

    public PersonalInfoNameInputCallback(PersonalInfoBi bi) {
        this.personalInfo = bi;
    }

    @Override
    public void onConfirm(Dialog dialog, String input) {
        // The label changes before the request finishes; PersonalInfoSaveCallback gets the input to
        // handle the result.
        personalInfo.nicknameText.setText(input);
        personalInfo.showProgressDialog("保存中");
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/modifyUser";
        // The same input is sent under both the name and nickname fields, and the reply is parsed
        // as a String.
        builder.addString("name", input);
        builder.addString("nickname", input);
        builder.build().request(String.class, new PersonalInfoSaveCallback(personalInfo, input));
    }
}
