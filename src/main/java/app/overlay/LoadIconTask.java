/*
 * Loads an installed app's icon from the package manager and posts the drawable to the main
 * handler, which sets it on the target ImageView.
 */
package app.overlay;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class LoadIconTask implements Runnable {

    public final ResolveInfo info;
    public final ImageView icon;

    public LoadIconTask(ResolveInfo info, ImageView icon) {
        this.info = info;
        this.icon = icon;
    }

    @Override
    public final void run() {
        try {
            // Runs on WhiteListAdapter's single-thread iconExecutor. On any failure the image view
            // keeps its current image.
            final Drawable drawable = info.activityInfo.applicationInfo.loadIcon(AppContext.context.getPackageManager());
            DeviceUtils.mainHandler.post(() -> icon.setImageDrawable(drawable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
