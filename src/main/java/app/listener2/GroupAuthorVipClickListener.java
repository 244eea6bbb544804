/*
 * Dialog button listener that sends the user from the group author list to the VIP screen, passing
 * wallpaper_vip as the launch key.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiAuthorListBi;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class GroupAuthorVipClickListener implements DialogInterface.OnClickListener {

    public final GroupUiAuthorListBi groupAuthorList;


    public GroupAuthorVipClickListener(GroupUiAuthorListBi groupList) {
        this.groupAuthorList = groupList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GroupUiAuthorListBi authorList = this.groupAuthorList;
        // Used only as a null check: getClass() throws NullPointerException if the activity
        // reference is null.
        authorList.getClass();
        GroupVipBi.launch(authorList, "wallpaper_vip");
    }
}
