/*
 * Captures a view's current drawing as a bitmap and hands it to ShareHelper. ShareHelper saves it
 * as configUi.png under desktopDir in the app's files directory, with the activity as callback.
 */
package app.meditation.prompt;

import android.graphics.Bitmap;
import android.view.View;

import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.prefs.AppContext;

public final class ViewSnapshotTask implements Runnable {
    public final View view;
    public final BaseActivity callback;

    public ViewSnapshotTask(View view, BaseActivity callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.view.setDrawingCacheEnabled(true);
        this.view.buildDrawingCache(true);
        // createBitmap makes a separate bitmap, so the save does not depend on the drawing cache
        // that is destroyed at the end.
        Bitmap bitmap = Bitmap.createBitmap(this.view.getDrawingCache());
        StringBuilder sb = new StringBuilder();
        sb.append(AppContext.context.getFilesDir());
        sb.append("/desktopDir/configUi.png");
        String path = sb.toString();
        ShareHelper.saveBitmapAsync(bitmap, this.callback, path, false);
        this.view.destroyDrawingCache();
    }
}
