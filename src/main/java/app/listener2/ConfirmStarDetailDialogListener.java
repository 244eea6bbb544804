/*
 * On confirm, applies the activity's theme, after first storing applyTheme as the wallpaper
 * guard's pending action.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.StarDetailBi;

public final class ConfirmStarDetailDialogListener implements DialogInterface.OnClickListener {
    public final StarDetailBi activity;

    public ConfirmStarDetailDialogListener(StarDetailBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StarDetailBi outer = activity;
        outer.wallpaperGuard.pendingAction = () -> outer.applyTheme();
        // When ensureAccessibilityService returns true, the theme is applied at once. Otherwise
        // only the stored pending action remains set.
        if (outer.wallpaperGuard.ensureAccessibilityService()) {
            outer.applyTheme();
        }
    }
}
