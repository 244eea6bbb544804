/*
 * When the dialog is cancelled, sets the already_comment config flag to true. The activity passed
 * in is not kept.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;

import app.util.DeviceUtils;


public class AlreadyCommentCancelListener implements DialogInterface.OnCancelListener {
    public AlreadyCommentCancelListener(Activity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DeviceUtils.putConfigBoolean("already_comment", true);
    }
}
