/*
 * Cancel handler for a dialog on ShareBi. When finishOnCancel was true at construction, cancelling
 * the dialog also finishes ShareBi; otherwise only the dialog is cancelled.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.ShareBi;

public final class ShareImageCancelListener implements DialogInterface.OnCancelListener {
    public final ShareBi shareBi;
    public final boolean finishOnCancel;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (finishOnCancel) {
            shareBi.finish();
        }
    }

    public ShareImageCancelListener(ShareBi shareBi, boolean finishOnCancel) {
        this.shareBi = shareBi;
        this.finishOnCancel = finishOnCancel;
    }
}
