/*
 * Sends the quit request for the room held by StarMemberInfoBi and leaves the outcome to
 * StarMemberQuitCallback.
 */
package app.listener2;

import android.app.Dialog;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.StarMemberInfoBi;
import com.galtedex.meditationmode.dialog.LoginDialog;

/**
 * Handles the quit-planet confirm dialog on the star member screen; confirming sends /existRom.
 */
public class StarMemberQuitConfirmListener implements LoginDialog.OnLoginActionListener {
    public final StarMemberInfoBi activity;

    public StarMemberQuitConfirmListener(StarMemberInfoBi activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog, String roomPassword) {
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
        requestBuilder.url = "/existRom";
        requestBuilder.addString("id", activity.roomId );
        requestBuilder.build().request( String.class,new StarMemberQuitCallback(activity,activity));
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
