/*
 * Responds to the login dialog's actions: confirming opens a share dialog whose four channel
 * callbacks each send an invitation for the current room through the MeditationHelper singleton,
 * while cancelling just dismisses the login dialog. Each share call reads the room name and room
 * id from the same StarDetailBi held since construction.
 */
package app.listener2;

import android.app.Dialog;

import app.meditation.prompt.MeditationHelper;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.dialog.LoginDialog;

/**
 * 邀请登录提示监听
 */
public class StarInviteShareListener implements LoginDialog.OnLoginActionListener {

    /**
     * Supplies both the builder's argument and the room name and id read in every channel
     * callback.
     */
    private final StarDetailBi starDetail;

    public StarInviteShareListener(StarDetailBi starDetailBi) {
        this.starDetail = starDetailBi;
    }

    @Override
    public void onConfirm(Dialog dialog, String phoneNumber) {
        ShareDialog.Builder builder = new ShareDialog.Builder(this.starDetail);
        // The callbacks read starDetail.room when a channel is picked, not when the dialog is
        // built.
        builder.shareListener = new ShareDialog.OnShareListener() {

            @Override
            public void onChannelThird(Dialog channelDialog) {
                //三号渠道
                MeditationHelper.getInstance().shareInvitation(starDetail, starDetail.room.getName(),
                                                               starDetail.roomId);
            }

            @Override
            public void onChannelFourth(Dialog channelDialog) {
                //四号渠道
                MeditationHelper.getInstance().shareInvitationToPlatform(starDetail, starDetail.room.getName(),
                                                                         starDetail.roomId);
            }

            // Channels two and one share one helper call, told apart only by its last argument, 1
            // here.
            @Override
            public void onChannelSecond(Dialog channelDialog) {
                //二号渠道
                MeditationHelper.getInstance().shareDingInvitation(starDetail.room.getName(), starDetail.roomId, 1);
            }

            @Override
            public void onChannelFirst(Dialog channelDialog) {
                //一号渠道
                MeditationHelper.getInstance().shareDingInvitation(starDetail.room.getName(), starDetail.roomId, 0);
            }
        };
        // Building and showing happen only on confirm; onCancel opens no share dialog.
        builder.create().show();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
