/*
 * Handles the reply to a ding record submission from the share screen: success either closes the
 * screen or goes on to share the card, depending on the "neverShare" setting; failure stops the
 * progress dialog and shows the message.
 */
package app.listener2;

import android.app.Activity;
import android.widget.Toast;

import com.galtedex.meditationmode.act.ShareBi;

import app.request.ActivityCallback;
import app.util.DeviceUtils;

public class DingRecordSubmitCallback extends ActivityCallback {

    public final ShareBi shareBi;

    public DingRecordSubmitCallback(ShareBi bi, Activity activity) {
        super(activity);
        this.shareBi = bi;
    }

    @Override
    public void onSuccess(Object obj) {
        boolean isNeverShare = DeviceUtils.getConfigBoolean("neverShare", false);
        // With neverShare set (default false) the progress dialog is dismissed here; otherwise it
        // is not dismissed here and shareCard(true) runs.
        if (isNeverShare) {
            this.shareBi.dismissProgressDialog();
            this.shareBi.finish();
        } else {
            this.shareBi.shareCard(true);
        }
    }

    @Override
    public void onError(int code, String msg) {
        this.shareBi.dismissProgressDialog();
        // The error message is shown as received.
        Toast.makeText(this.shareBi, msg, Toast.LENGTH_SHORT).show();
    }
}
