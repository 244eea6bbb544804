package app.meditation.prompt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The "不再提示壁纸守护，放弃稳定性" text in a guard dialog: closes the dialog and gives the guard
 * up as WallpaperAbandonListener does.
 */
public final class GiveUpStabilityListener implements View.OnClickListener {
    public final WallpaperGuardController presenter;

    public GiveUpStabilityListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = presenter.currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        new WallpaperAbandonListener(presenter).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
