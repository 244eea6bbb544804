/*
 * Click handler that finishes the activity hosting the given WallpaperListFragment, then dismisses
 * the ding overlay; the dismissal still runs if finishing throws.
 */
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
        try {
            fragment.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DingOverlay.dismissOverlay();
    }
}
