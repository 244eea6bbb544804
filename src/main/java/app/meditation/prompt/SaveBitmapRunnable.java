/*
 * Writes a bitmap as a PNG file at the given path on whatever thread runs it. When localTarget is
 * true it then passes the path to ShareHelper.shareImage. Otherwise it configures a g.a.a.e_2.a
 * builder with the activity, the configUi.png path and the activity's desktopDirPath, and calls
 * a() on it.
 */
package app.meditation.prompt;

import android.graphics.Bitmap;

import app.listener2.ImageUploadCallback;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;

import com.galtedex.meditationmode.act.GroupUiSetBi;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveBitmapRunnable implements Runnable {

  public final String path;
  public final Bitmap bitmap;
  public final boolean localTarget;
  public final BaseActivity callback;

  public SaveBitmapRunnable(String path, Bitmap bitmap, boolean localTarget, BaseActivity callback) {
    this.path = path;
    this.bitmap = bitmap;
    this.localTarget = localTarget;
    this.callback = callback;
  }

  @Override
  public void run() {
    File dir = new File(path).getParentFile();
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File file = new File(path);
    if (file.exists()) {
      file.delete();
    }
    try (FileOutputStream fos = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 90 has no effect. A failed write is only printed,
      // and the branch below still runs with the path.
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (localTarget) {
      ShareHelper.shareImage(callback, path);
    } else {
      // When localTarget is false, callback must be a GroupUiSetBi, or this cast throws
      // ClassCastException.
      GroupUiSetBi activity = (GroupUiSetBi) callback;
      String configUiPath = AppContext.context.getFilesDir() + "/desktopDir/configUi.png";
      g.a.a.e_2.a builder = new g.a.a.e_2.a(activity);
      builder.b(configUiPath);
      builder.c = 500;
      builder.b = activity.desktopDirPath;
      builder.d = new ImageUploadCallback(activity);
      builder.a();
    }
  }
}
