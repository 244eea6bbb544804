package app.privacy;

import android.content.DialogInterface;

/**
 * 拒绝隐私政策：不进入App
 */
public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyDialogClickListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
