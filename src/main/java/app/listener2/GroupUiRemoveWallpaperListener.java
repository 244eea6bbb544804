/*
 * On confirming, asks the server to remove the wallpaper at a given list position. It sends the
 * item's id to /removeDingWallpaper, and GroupDeleteCallback receives the string reply along with
 * the position.
 */
package app.listener2;

import android.content.DialogInterface;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.GroupUiListBi;

public class GroupUiRemoveWallpaperListener implements DialogInterface.OnClickListener {

    public final GroupUiListBi groupUi;

    public final int position;

    public GroupUiRemoveWallpaperListener(GroupUiListBi groupUi, int position) {
        this.groupUi = groupUi;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        GroupUiListBi listActivity = groupUi;
        int index = position;
        listActivity.getClass();

        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
        requestBuilder.url = "/removeDingWallpaper";
        // The id is read when the click happens, so position must still be a valid index into
        // items at that moment.
        requestBuilder.addString("id", "" + listActivity.items.get(index).getId());
        requestBuilder.build().request(String.class, new GroupDeleteCallback(listActivity, index));
        // Called after request(...) returns, so it reflects the list as it is at that point.
        groupUi.updateEmptyView();
    }
}
