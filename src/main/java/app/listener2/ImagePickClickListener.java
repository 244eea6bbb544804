/*
 * Dialog-button handler that opens the system picker over external media images.
 * WallpaperSelectAct receives the chosen image as an activity result with request code 2001.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.WallpaperSelectAct;
import app.prefs.AppContext;

public final class ImagePickClickListener implements DialogInterface.OnClickListener {
    private final WallpaperSelectAct wallpaperSelect;

    public ImagePickClickListener(WallpaperSelectAct wallpaperSelectAct) {
        this.wallpaperSelect = wallpaperSelectAct;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WallpaperSelectAct activity = this.wallpaperSelect;
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            intent.setDataAndType(uri, "image/*");
            // The activity's result handling must recognise request code 2001 to receive the
            // picked image.
            activity.startActivityForResult(intent, 2001);
        } catch (Exception e) {
            activity.showToast("打卡相册失败，无法选择壁纸");
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
