package app.listener2;

import android.content.DialogInterface;

import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.SharePrivateBi;

public class AlreadyCommentCancelListener implements DialogInterface.OnCancelListener {
    public AlreadyCommentCancelListener(SharePrivateBi activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog still records already_comment as true.
        DeviceUtils.putConfigBoolean("already_comment", true);
    }
}
