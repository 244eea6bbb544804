/*
 * Shared task that queries the launcher apps again and stores the result on the InstalledAppCache
 * singleton; any exception is printed and swallowed, leaving the previous list in place.
 */
package app.listener2;

import app.guard.InstalledAppCache;

public final class ConfigRefreshTask implements Runnable {

    public static final ConfigRefreshTask INSTANCE = new ConfigRefreshTask();

    @Override
    public final void run() {
        try {
            InstalledAppCache installedAppCache = InstalledAppCache.getInstance();
            installedAppCache.launcherApps = installedAppCache.queryLauncherApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
