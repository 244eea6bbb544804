/*
 * Dialog button listener that opens the VIP screen from the group author list activity, passing
 * wallpaper_vip as its launch key.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiAuthorListBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupAuthorWallpaperVipListener implements DialogInterface.OnClickListener {

    public final GroupUiAuthorListBi groupAuthorList;


    public GroupAuthorWallpaperVipListener(GroupUiAuthorListBi groupList) {
        this.groupAuthorList = groupList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GroupUiAuthorListBi authorList = this.groupAuthorList;
        // Acts only as a null check: getClass() throws NullPointerException when the stored
        // activity is null, before launch runs.
        authorList.getClass();
        GroupVipBi.launch(authorList, "wallpaper_vip");
    }
}
