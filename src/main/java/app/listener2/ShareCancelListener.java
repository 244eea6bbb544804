/*
 * Shared cancel handler: cancelling the dialog stores true under the config key "already_comment".
 */
package app.listener2;

import android.content.DialogInterface;

import app.util.DeviceUtils;

public final class ShareCancelListener implements DialogInterface.OnCancelListener {

    public static final ShareCancelListener INSTANCE = new ShareCancelListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
        DeviceUtils.putConfigBoolean("already_comment", true);
    }
}
