/*
 * Shared task that queries the launcher apps again and replaces the list stored in
 * InstalledAppCache with the result.
 */
package app.listener2;

import app.guard.InstalledAppCache;

public final class WhiteListLoadTask implements Runnable {
    public static final WhiteListLoadTask INSTANCE = new WhiteListLoadTask();

    @Override
    public final void run() {
        InstalledAppCache installedAppCache = InstalledAppCache.getInstance();
        installedAppCache.launcherApps = installedAppCache.queryLauncherApps();
    }
}
