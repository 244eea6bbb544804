/*
 * Sends a remove request for the wallpaper at a fixed list position, passes that position on to
 * the response callback, and then refreshes the owner's empty view.
 */
package app.ding.ui;

import android.content.DialogInterface;

import app.request.ApiClient;

public final class RemoveWallpaperClickListener implements DialogInterface.OnClickListener {
    public final WallpaperListFragment owner;
    public final int position;

    public RemoveWallpaperClickListener(WallpaperListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/removeDingWallpaper";
        // The position is read when the button is clicked, so it must still point to the same item
        // in owner.items.
        builder.addString("id", owner.items.get(position).getId() + "");
        builder.build().request(String.class, new DeleteRoomCallback(owner, owner.getActivity(), position));
        // This runs as soon as the request is sent, before any response arrives.
        owner.updateEmptyView();
    }
}
