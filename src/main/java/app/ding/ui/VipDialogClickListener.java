/*
 * Dialog button listener that opens GroupVipBi through its launch method from the fragment's
 * activity, passing "wallpaper_vip"; it does the same whichever button was pressed.
 */
package app.ding.ui;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

public final class VipDialogClickListener implements DialogInterface.OnClickListener {
    public final WallpaperListFragment fragment;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupVipBi.launch(this.fragment.getActivity(), "wallpaper_vip");
    }

    public VipDialogClickListener(WallpaperListFragment wallpaperListFragment) {
        this.fragment=wallpaperListFragment;
    }

}
