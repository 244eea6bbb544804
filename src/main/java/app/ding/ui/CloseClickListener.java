package app.ding.ui;

import android.view.View;

import app.guard.DingOverlay;

public final class CloseClickListener implements View.OnClickListener {
    public final WallpaperListFragment fragment;

    public CloseClickListener(final WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final WallpaperListFragment wallpaperListFragment = this.fragment;
        // If the fragment is detached, getActivity() returns null and the exception is caught, so
        // dismissOverlay still runs.
        try {
            wallpaperListFragment.getActivity().finish();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        DingOverlay.dismissOverlay();
    }
}
