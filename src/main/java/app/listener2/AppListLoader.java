/*
 * Queries the launcher apps through InstalledAppCache on the calling thread. It then posts an
 * AppListUpdater carrying that list to DeviceUtils.mainHandler, so the chooser's adapter and
 * refresh layout are touched only on the handler's thread.
 */
package app.listener2;

import android.content.pm.ResolveInfo;

import app.guard.InstalledAppCache;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.act.AppChooseBi;

import java.util.List;

/**
 * 应用列表加载（在线程中执行 queryLauncherApps）
 */
public final class AppListLoader implements Runnable {

    private final AppChooseBi chooser;

    public AppListLoader(AppChooseBi appChooseBi) {
        this.chooser = appChooseBi;
    }

    @Override
    public final void run() {
        List<ResolveInfo> apps = InstalledAppCache.getInstance().queryLauncherApps();
        AppListUpdater updater = new AppListUpdater(this.chooser, apps);
        DeviceUtils.mainHandler.post(updater);
    }
}
