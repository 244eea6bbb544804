/*
 * Handles the server's reply to a room password check made for a PasswordDeclareListener. A reply
 * of "1" sets the bean's passwordStatus to "1" and opens the detail screen with the entered
 * password. Any other reply, or a failed request, shows a toast and sets the status to "-1", which
 * makes RoomEntryHelper.openRoom show the password dialog on the next attempt.
 */
package app.meditation.prompt;

import android.app.Activity;
import android.widget.Toast;

import app.prefs.AppContext;
import app.request.ActivityCallback;

/**
 * 密码验证回调
 */
public class PasswordCheckCallback extends ActivityCallback {
    public final RoomEntryHelper.PasswordDeclareListener holder;
    public final String password;

    public PasswordCheckCallback(RoomEntryHelper.PasswordDeclareListener holder,Activity activity,String password){
        super(activity);
        this.holder=holder;
        this.password=password;
    }
    @Override
    public void onSuccess(Object o) {
        String result = (String) o;
        // A cleared helper activity ends the handling here, so neither the status nor the screen
        // is changed.
        if (holder.helper.activity == null) return;
        if ("1".equals(result)) {
            holder.bean.passwordStatus = "1";
            holder.helper.startDetail(holder.bean, password);
        } else {
            Toast.makeText(AppContext.context, "暗号错误", Toast.LENGTH_SHORT).show();
            holder.bean.passwordStatus = "-1";
        }
    }

    @Override
    public void onError(int code, String errorMessage) {
        Toast.makeText(AppContext.context, "暗号错误", Toast.LENGTH_SHORT).show();
        holder.bean.passwordStatus = "-1";
    }
}
