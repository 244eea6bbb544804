/*
 * run() sleeps on the calling thread while it waits for a view's drawing cache, for 0.5 s at least
 * and 2 s at most. It then copies the cache into the share screen's screenshot, frees the cache,
 * and posts the follow-up action to the main thread.
 */
package app.listener2;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ShareBi;

import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class ShareCaptureRunnable implements Runnable {
    public final ShareBi share;
    public final View view;
    public final Runnable action;

    public ShareCaptureRunnable(ShareBi share, View view, Runnable action) {
        this.share = share;
        this.view = view;
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            SystemClock.sleep(500L);
            // Wait longer while the drawing cache is not ready yet
            Bitmap drawingCache = view.getDrawingCache();
            // A null cache or zero width counts as not ready. A cache that is not ready at 0.5 s
            // gets a second check at 1 s, then a final check at 2 s.
            if (drawingCache == null || drawingCache.getWidth() <= 0) {
                SystemClock.sleep(500L);
                drawingCache = view.getDrawingCache();
            }
            if (drawingCache == null || drawingCache.getWidth() <= 0) {
                SystemClock.sleep(1000L);
                drawingCache = view.getDrawingCache();
            }
            // If the cache is still null or empty after the last wait, createBitmap throws and the
            // catch reports it, so the action is never posted.
            share.screenshot = Bitmap.createBitmap(drawingCache);
            view.destroyDrawingCache();
            if (action != null) {
                DeviceUtils.mainHandler.post(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
