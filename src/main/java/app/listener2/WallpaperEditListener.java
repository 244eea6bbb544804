/*
 * Opens the VIP screen from the group UI settings screen's dialog, passing "wallpaper_edit" as the
 * launch source.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class WallpaperEditListener implements DialogInterface.OnClickListener {

    public final GroupUiSetBi activity;

    public WallpaperEditListener(GroupUiSetBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupUiSetBi groupUiSetBi = activity;
        // The button index is ignored, so every button this listener is attached to leads to the
        // VIP screen.
        GroupVipBi.launch(groupUiSetBi, "wallpaper_edit");
    }
}
