/*
 * Runs on the main handler after AppListLoader's query. It hands the list to the chooser's adapter
 * and stores it as InstalledAppCache's launcherApps. It then redraws the list and stops the
 * refresh indicator.
 */
package app.listener2;

import app.guard.InstalledAppCache;
import com.galtedex.meditationmode.act.AppChooseBi;

import java.util.List;

/**
 * 应用列表更新
 */
public final class AppListUpdater implements Runnable {

    private final AppChooseBi chooser;
    private final List apps;

    public AppListUpdater(AppChooseBi appChooseBi, List list) {
        this.chooser = appChooseBi;
        this.apps = list;
    }

    @Override
    public final void run() {
        this.chooser.adapter.w(this.apps);
        InstalledAppCache.getInstance().launcherApps = this.apps;
        this.chooser.adapter.notifyDataSetChanged();
        // Refreshing stops only here, after the new data is in place.
        this.chooser.refreshLayout.setRefreshing(false);
    }
}
