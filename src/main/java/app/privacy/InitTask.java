package app.privacy;

import app.guard.InstalledAppCache;

/**
 * Off the main thread at every start: builds the launcher app list, so the later config refresh
 * has a cache to update.
 */
public final class InitTask implements Runnable {
    public final PrivacyPolicyActivity activity;

    public InitTask(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InstalledAppCache.getInstance();
    }
}
