/*
 * Sends the kick-out request for the room's selected member when the confirm button of the dialog
 * is pressed.
 */
package app.listener2;

import android.content.DialogInterface;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.StarInfoKK;

public class KickOutClickListener implements
// 踢人点击对话框确认监听器
        DialogInterface.OnClickListener {

    public final StarInfoKK activity;

    public KickOutClickListener(StarInfoKK bi) {
        activity = bi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loading dialog shown here is closed by KickOutCallback on both success and error.
        activity.showLoadingDialog(true);
        // 踢人
        ApiClient.RequestBuilder build = new ApiClient.RequestBuilder();
        build.url = "/kickOutRom";
        // Ids are sent as strings built by concatenating with an empty string. The room key is
        // "romId", matching the "/kickOutRom" path.
        build.addString("romId", "" + activity.room.getId());
        build.addString("memberId", "" + activity.selectedMember.getId());
        // The reply is read as a String, and the callback gets the same activity so it can update
        // its member list.
        build.build().request(String.class, new KickOutCallback(activity));
    }
}
