/*
 * Click handler that asks which wallpaper type to guard with. The negative button picks a video
 * wallpaper through WallpaperPickVideoListener, and the positive button picks an image through
 * ImagePickClickListener.
 */
package app.listener2;

import android.content.DialogInterface;
import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.WallpaperSelectAct;
import com.galtedex.meditationmode.R;

public final class WallpaperTypeClickListener implements View.OnClickListener {
    private final WallpaperSelectAct wallpaperSelect;

    public WallpaperTypeClickListener(WallpaperSelectAct wallpaperSelectAct) {
        this.wallpaperSelect = wallpaperSelectAct;
    }
    @Override
    public final void onClick(View view) {
        WallpaperSelectAct activity = this.wallpaperSelect;

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);

        builder.message = "请选择壁纸守护类型";
        builder.messageClickListener = null;
        builder.iconRes = R.drawable.ufo;

        // Both listeners get the same activity, so the chosen media returns to
        // WallpaperSelectAct's result handling.
        DialogInterface.OnClickListener negativeListener =
                new WallpaperPickVideoListener(activity);
        builder.negativeText = "动态壁纸";
        builder.negativeListener = negativeListener;

        DialogInterface.OnClickListener positiveListener =
                new ImagePickClickListener(activity);
        builder.positiveText = "图片壁纸";
        builder.positiveListener = positiveListener;

        // A new dialog is built and shown on every click.
        builder.create().show();
    }

}
