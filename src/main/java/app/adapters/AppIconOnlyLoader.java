/*
 * Loads only an app's icon through the host AppMonitorAdapter's packageManager. It then posts an
 * IconUpdater with that icon to DeviceUtils.mainHandler, which passes it to the holder. An
 * exception during loading is printed and nothing is posted.
 */
package app.adapters;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.util.DeviceUtils;

public final class AppIconOnlyLoader implements Runnable {

    public final ResolveInfo resolveInfo;
    public final c.f.a.a.a.i holder;
    public final AppMonitorAdapter host;

    public AppIconOnlyLoader(AppMonitorAdapter appMonitorAdapter, ResolveInfo resolveInfo, c.f.a.a.a.i holder) {
        this.host = appMonitorAdapter;
        this.resolveInfo = resolveInfo;
        this.holder = holder;
    }

    @Override
    public final void run() {
        AppMonitorAdapter appMonitorAdapter = this.host;
        ResolveInfo resolveInfo = this.resolveInfo;
        c.f.a.a.a.i holder = this.holder;
        appMonitorAdapter.getClass();
        try {
            Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(appMonitorAdapter.packageManager);
            IconUpdater iconUpdater = new IconUpdater(holder, icon);
            DeviceUtils.mainHandler.post(iconUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
