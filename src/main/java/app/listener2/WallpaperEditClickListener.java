/*
 * Dialog handler that opens the VIP screen from the group UI settings screen, tagged with the
 * source "wallpaper_edit".
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class WallpaperEditClickListener implements DialogInterface.OnClickListener {

    public final GroupUiSetBi groupUiSetBi;

    public WallpaperEditClickListener(GroupUiSetBi groupUiSetBi) {
        this.groupUiSetBi = groupUiSetBi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The bound activity is used as the launch context, not the current activity.
        GroupVipBi.launch(this.groupUiSetBi, "wallpaper_edit");
    }
}
