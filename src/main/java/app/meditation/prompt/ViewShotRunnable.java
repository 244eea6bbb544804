/*
 * Captures a view as a bitmap through its drawing cache and passes it to
 * ShareHelper.saveBitmapAsync, with a fixed share.png path in the app's files directory.
 */
package app.meditation.prompt;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import com.galtedex.meditationmode.R;

public final class ViewShotRunnable implements Runnable {
  public final View view;
  public final BaseActivity callback;

  public ViewShotRunnable(View view, BaseActivity shareCallback) {
    this.view = view;
    this.callback = shareCallback;
  }

  @Override
  public void run() {
    final View view = this.view;
    final BaseActivity callback = this.callback;
    // The share_views child is hidden during the capture and shown again afterwards so it does not
    // appear in the image. A view without that child is captured unchanged.
    View shareViews = view.findViewById(R.id.share_views);
    if (null != shareViews) {
      shareViews.setVisibility(View.GONE);
    }
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache(true);
    Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());

    String wxFilePath =
      AppContext.context.getFilesDir() + "/desktopDir/share.png";
    ShareHelper.saveBitmapAsync(bmp, callback, wxFilePath, true);
    view.destroyDrawingCache();
    if (null != shareViews) {
      shareViews.setVisibility(View.VISIBLE);
    }
  }
}
