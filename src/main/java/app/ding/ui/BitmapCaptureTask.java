/*
 * Polls a view's drawing cache off the main thread until it yields a bitmap with a positive width
 * or four tries have been made. On success the bitmap goes into the fragment's shareBitmap and the
 * optional callback is posted to the main handler. With no bitmap, a DismissLoadingTask runs on
 * the executor instead. Either way the cache is then destroyed and a BackgroundClearTask is posted
 * to the main handler.
 */
package app.ding.ui;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public final class BitmapCaptureTask implements Runnable {
    public final StatsFragment fragment;
    public final View view;
    public final Runnable callback;

    public BitmapCaptureTask(StatsFragment fragment, View view, Runnable callback) {
        this.fragment = fragment;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        
        try {
            // SystemClock.sleep blocks the calling thread, so this must not run on the main
            // thread; the waits add up to at most 500+500+1000+1500 = 3500 ms.
            SystemClock.sleep(500L);
            
            Bitmap bitmap = view.getDrawingCache();
            
            if (bitmap == null || bitmap.getWidth() <= 0) {
                SystemClock.sleep(500L);
                bitmap = view.getDrawingCache();
            }
            
            if (bitmap == null || bitmap.getWidth() <= 0) {
                SystemClock.sleep(1000L);
                bitmap = view.getDrawingCache();
            }
            if (bitmap == null || bitmap.getWidth() <= 0) {
                SystemClock.sleep(1500L);
                bitmap = view.getDrawingCache();
            }
            // Only null is checked here, so a bitmap that still has zero width after the last
            // retry is still passed to createBitmap.
            if (bitmap != null) {
                fragment.shareBitmap = Bitmap.createBitmap(bitmap);
                if (callback != null) {
                    DeviceUtils.mainHandler.post(callback);
                }
            } else {
                DismissLoadingTask task = new DismissLoadingTask(fragment);
                DeviceUtils.executor.execute(task);
            }
            
            view.destroyDrawingCache();
            BackgroundClearTask clearTask = new BackgroundClearTask(view);
            DeviceUtils.mainHandler.post(clearTask);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
