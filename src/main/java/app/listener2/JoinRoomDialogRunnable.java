/*
 * Shows the "you have joined this room" prompt on the StarDetailBi held by the JoinCallback. The
 * prompt's confirm button is wired to RoomJoinShareDialogListener to invite friends, and its
 * cancel button has no listener.
 */
package app.listener2;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.R;

public class JoinRoomDialogRunnable implements Runnable {
    public final JoinCallback roomJoinTask;

    public JoinRoomDialogRunnable(JoinCallback roomJoinTask) {
        this.roomJoinTask = roomJoinTask;
    }

    @Override
    public void run() {
        StarDetailBi activity = roomJoinTask.starDetail;
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // runnable itself does not throw.
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.iconRes = R.drawable.great_icon;
            builder.positiveText = "确定";
            builder.positiveListener = new RoomJoinShareDialogListener(activity);
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.message = "您已加入该房间，赶紧去邀请小伙伴加入吧!";
            builder.customView = null;
            builder.title = "温馨提示";
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
