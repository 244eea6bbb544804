package app.privacy;

import com.umeng.commonsdk.UMConfigure;

import app.prefs.AppContext;

/**
 * Starts analytics, once the privacy policy is agreed.
 */
public final class StartupTask implements Runnable {
    public static final StartupTask INSTANCE = new StartupTask();

    @Override
    public void run() {
        UMConfigure.init(AppContext.context);
    }
}
