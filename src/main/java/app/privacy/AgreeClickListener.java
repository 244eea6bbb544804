package app.privacy;

import android.content.DialogInterface;

import app.prefs.AppContext;

/**
 * 同意隐私政策：记下同意，闪屏继续
 */
public final class AgreeClickListener implements DialogInterface.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public AgreeClickListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).commit();
        if (AppContext.context.shouldRunStartupTask()) {
            StartupTask.INSTANCE.run();
        }
        activity.proceed();
    }
}
