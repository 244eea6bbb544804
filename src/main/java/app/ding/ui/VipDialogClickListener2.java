/*
 * Opens the group VIP screen from the wallpaper list fragment's activity and tags the launch with
 * "wallpaper_vip".
 */
package app.ding.ui;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupVipBi;

public final class VipDialogClickListener2 implements DialogInterface.OnClickListener {
    public final WallpaperListFragment owner;

    public VipDialogClickListener2(WallpaperListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is not checked, so any button wired to this listener launches the
        // screen.
        GroupVipBi.launch(owner.getActivity(), "wallpaper_vip");
    }
}
