/*
 * Captures a view as a bitmap and hands it to ShareHelper to save as share.png in the app's
 * desktopDir folder. The callback activity is passed along to that helper.
 */
package app.listener2;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;

import com.galtedex.meditationmode.act.SharePrivateBi;

public class ShareImageSaveTask implements Runnable {
   public final View view;
   public final BaseActivity callback;

    public ShareImageSaveTask(SharePrivateBi activity, View view, BaseActivity callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The drawing cache must be enabled and built before it is read. It is destroyed only
        // after the bitmap has been made from it.
        this.view.setDrawingCacheEnabled(true);
        this.view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(this.view.getDrawingCache());
        String path = AppContext.context.getFilesDir() + "/desktopDir/share.png";
        ShareHelper.saveBitmapAsync(bitmap, this.callback, path, true);
        this.view.destroyDrawingCache();
    }
}
