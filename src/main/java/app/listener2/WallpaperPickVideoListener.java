/*
 * Dialog button handler that opens the system picker for videos in external media storage so the
 * user can choose a video wallpaper.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.WallpaperSelectAct;

import app.prefs.AppContext;

public final class WallpaperPickVideoListener implements DialogInterface.OnClickListener {
    public final WallpaperSelectAct wallpaperSelect;

    public WallpaperPickVideoListener(WallpaperSelectAct wallpaperSelect) {
        this.wallpaperSelect = wallpaperSelect;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WallpaperSelectAct wallpaperSelectAct = wallpaperSelect;
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // The pick result is delivered to the activity's onActivityResult with request code
            // 2003.
            wallpaperSelectAct.startActivityForResult(intent, 2003);
        } catch (Exception e) {
            wallpaperSelectAct.showToast("打卡相册失败，无法选择壁纸");
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
