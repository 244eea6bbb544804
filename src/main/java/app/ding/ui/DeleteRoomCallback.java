package app.ding.ui;

import android.app.Activity;

import app.request.ActivityCallback;

/**
 * Reply to /removeDingWallpaper from the skin square: on success the skin leaves the list.
 */
public class DeleteRoomCallback extends ActivityCallback {
    public final WallpaperListFragment fragment;
    public final int position;

    public DeleteRoomCallback(WallpaperListFragment fragment, Activity activity, int position) {
        super(activity);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(Object response) {
        fragment.showToast("删除成功");
        fragment.items.remove(position);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyView();
    }

    @Override
    public void onError(int code, String msg) {
        fragment.showToast("删除失败");
    }
}
