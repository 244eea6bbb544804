/*
 * Runnable that fetches the launcher apps from InstalledAppCache, then posts AppChooseLoadTask
 * with that list to the main handler so AppChooseBi is updated on the UI thread.
 */
package app.listener2;

import android.content.pm.ResolveInfo;

import com.galtedex.meditationmode.act.AppChooseBi;

import java.util.List;

import app.guard.InstalledAppCache;
import app.util.DeviceUtils;

public final class LoadAppsTask implements Runnable {
    public final AppChooseBi appChooseBi;

    @Override
    public final void run() {
        List<ResolveInfo> resolveInfos = InstalledAppCache.getInstance().getLauncherApps();
        // 切换到主线程执行UI更新
        DeviceUtils.mainHandler.post(new AppChooseLoadTask(appChooseBi, resolveInfos));
    }

    public LoadAppsTask(AppChooseBi appChooseBi) {
        this.appChooseBi = appChooseBi;
    }
}
