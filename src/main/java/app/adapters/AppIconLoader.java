/*
 * Loads an app's icon and label through the host PackageAdapter's packageManager. It then posts an
 * IconTitleUpdater carrying both values to DeviceUtils.mainHandler, so the holder is only handled
 * from there. If loading fails, the exception is printed and nothing is posted.
 */
package app.adapters;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.util.DeviceUtils;

public final class AppIconLoader implements Runnable {

    public final c.f.a.a.a.i holder;
    public final PackageAdapter host;
    public final ResolveInfo resolveInfo;

    public AppIconLoader(PackageAdapter packageAdapter, ResolveInfo resolveInfo, c.f.a.a.a.i holder) {
        this.host = packageAdapter;
        this.resolveInfo = resolveInfo;
        this.holder = holder;
    }

    @Override
    public final void run() {
        PackageAdapter adapter = this.host;
        ResolveInfo resolveInfo = this.resolveInfo;
        c.f.a.a.a.i holder = this.holder;
        adapter.getClass();
        try {
            Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(adapter.packageManager);
            String label = resolveInfo.activityInfo.applicationInfo.loadLabel(adapter.packageManager).toString();
            IconTitleUpdater updater = new IconTitleUpdater(holder, icon, label);
            DeviceUtils.mainHandler.post(updater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
