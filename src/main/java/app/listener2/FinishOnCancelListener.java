/*
 * Cancel handler that finishes the Activity given at construction. Backing out of a cancelable
 * dialog, or otherwise cancelling it, therefore closes the whole screen too.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 取消时结束 Activity
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    public FinishOnCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
