/*
 * Sends a logoff application from PersonalInfoBi's dialog. The phone and description fields go to
 * /logoffApply as mobile and descr. Success shows a long toast and schedules LogoutFinishRunnable,
 * and failure shows a long toast that gives a support contact.
 */
package app.listener2;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.galtedex.meditationmode.act.PersonalInfoBi;

import app.request.ApiClient;
import app.util.DeviceUtils;

public class LogoffApplyClickListener implements DialogInterface.OnClickListener {

    public final PersonalInfoBi personalInfoBi;
    public final EditText phoneInput;
    public final EditText descInput;

    public LogoffApplyClickListener(PersonalInfoBi personalInfoBi, EditText phoneInput, EditText descInput) {
        this.personalInfoBi = personalInfoBi;
        this.phoneInput = phoneInput;
        this.descInput = descInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/logoffApply";
        // Both fields are read when the button is pressed and sent as they are, so an empty field
        // goes out as an empty string with no check here.
        request.addString("mobile", phoneInput.getText().toString());
        request.addString("descr", descInput.getText().toString());
        request.build().request(String.class, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(personalInfoBi, "提交成功，等待管理员处理", Toast.LENGTH_LONG).show();
                // After the success toast, LogoutFinishRunnable logs out and closes the page on the
                // main thread one second later.
                DeviceUtils.mainHandler.postDelayed(new LogoutFinishRunnable(personalInfoBi), 1000L);
            }

            // The error code and message are not shown, so every failure gets the same toast text.
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(personalInfoBi, "提交失败，可发邮件至support@app.example", Toast.LENGTH_LONG).show();
            }
        });
    }
}
