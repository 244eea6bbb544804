/*
 * Loads an app's icon and label through the host adapter's packageManager on whatever thread runs
 * this task. It then posts an IconNameUpdater to DeviceUtils.mainHandler, which hands both values
 * to the holder. If loading fails, the exception is printed and nothing is posted.
 */
package app.adapters;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.util.DeviceUtils;

public final class AppIconLabelLoader implements Runnable {

    public final c.f.a.a.a.i holder;
    public final ResolveInfo resolveInfo;
    public final SelectablePackageAdapter host;

    public AppIconLabelLoader(SelectablePackageAdapter selectablePackageAdapter, ResolveInfo resolveInfo, c.f.a.a.a.i holder) {
        this.host = selectablePackageAdapter;
        this.resolveInfo = resolveInfo;
        this.holder = holder;
    }

    @Override
    public final void run() {
        SelectablePackageAdapter selectablePackageAdapter = this.host;
        ResolveInfo resolveInfo = this.resolveInfo;
        c.f.a.a.a.i holder = this.holder;
        selectablePackageAdapter.getClass();
        try {
            Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(selectablePackageAdapter.packageManager);
            String label = resolveInfo.activityInfo.applicationInfo.loadLabel(selectablePackageAdapter.packageManager).toString();
            IconNameUpdater updater = new IconNameUpdater(holder, icon, label);
            // The holder is only touched by the posted updater on the handler's thread, never
            // directly from this run method.
            DeviceUtils.mainHandler.post(updater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
